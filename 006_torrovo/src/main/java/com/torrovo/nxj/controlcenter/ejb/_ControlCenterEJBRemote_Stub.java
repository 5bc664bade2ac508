package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import java.rmi.RemoteException;
import java.util.Locale;
import org.omg.CORBA_2_3.portable.OutputStream;
import java.io.Serializable;
import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import org.omg.CORBA.portable.ObjectImpl;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import java.io.IOException;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.pub.NameValuePair;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import java.net.InetAddress;
import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;

/**
 * RMI-IIOP client stub for ControlCenterEJBRemote. Every method first checks whether the target
 * object lives in this JVM, so the call can go straight to the servant instead of being marshalled
 * through the ORB.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

    /**
     * Repository ids of the interfaces this stub answers for, as returned by _ids(). The ORB
     * matches object references against them, so they must match the ids the server registers.
     */
    private static final String _type_ids[] = {
        "RMI:com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBRemote:0000000000000000", 
        "RMI:com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB:0000000000000000", 
        "RMI:javax.ejb.EJBObject:0000000000000000"
    };

    // Class instances for Home and Remote Interfaces, and other
    // Classes which must be copied during marshalling.
    // These are lazy initialized to avoid forcing these
    // Classes to be loaded unnecessarily.

	static Class class$javax$ejb$EJBHome;
	static Class class$javax$ejb$EJBObject;
	static Class class$javax$ejb$RemoveException;
	static Class class$javax$ejb$Handle;
	static Class class$java$util$Locale;
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class array$Ljava$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$com$unify$nxj$datasource$DataSourceDescriptor;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	static Class array$Ljava$net$InetAddress;
	static Class class$java$lang$ClassNotFoundException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
	static Class array$Lcom$unify$pub$NameValuePair;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException;
	static Class class$java$io$IOException;
	static Class array$B;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;
	static Class class$com$unify$nxj$controlcenter$ejb$IDEDeployData;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterMenu;
	static Class class$com$unify$nxj$controlcenter$data$TargetControlDescriptor;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterDefaults;
	static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials;
	static Class class$com$unify$nxj$controlcenter$pub$NXJRole;
	static Class array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties;

    
    public String[] _ids() { return _type_ids; }

    public void abortDeploymentSession (java.lang.String sessionKey, java.util.Locale locale, java.lang.String comment) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
    if (Util.isLocal(this)) {
        ServantObject so = _servant_preinvoke("abortDeploymentSession", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // A null servant means a local call is not possible right now. Calling the same method
        // again retries from the top: the isLocal check runs once more, and that call may go
        // remote instead.
        if (so == null) {
           abortDeploymentSession( sessionKey,  locale,  comment);
           return;
        }
        try {
                // Arguments are deep-copied through the ORB before the local call, so the servant
                // never shares mutable objects with the caller. This keeps the pass-by-value rules
                // of a remote call even when the call stays in one JVM.
                Object args[] = Util.copyObjects(new Object[] { 
                        sessionKey, locale, comment}, _orb());
            sessionKey = (String)
                args[0];
            locale = (java.util.Locale)
                args[1];
            comment = (String)
                args[2];

            ((ControlCenterEJB)so.servant).abortDeploymentSession( sessionKey,  locale,  comment);
        } catch (Throwable ex) {
            // The thrown exception is copied as well, so the caller cannot reach objects still
            // held by the servant. Checks for declared exceptions are made on the copy, and
            // anything else is wrapped as a RemoteException or unchecked exception.
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            if (exCopy instanceof ControlCenterException) {
                throw (ControlCenterException)exCopy;
            }
            if (exCopy instanceof ControlCenterLockTimeoutException) {
                throw (ControlCenterLockTimeoutException)exCopy;
            }
            throw Util.wrapException(exCopy);
        } finally {
            // Always pairs with the preinvoke above, even when the servant throws. Skipping it
            // would leave the ORB's local-dispatch state open.
            _servant_postinvoke(so);
        }
        return;
    }
        try {
    InputStream _in = null;
    try {
        // The second argument true means a reply is expected. A void method still waits for the
        // reply, so exceptions can come back to the caller.
        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("abortDeploymentSession",true);
        // Arguments are written in declaration order, and the skeleton reads them back in that
        // same order. Reordering these writes without changing the server breaks the call.
        _out.write_value(sessionKey,

        class$java$lang$String != null ? class$java$lang$String :
        (class$java$lang$String = class$("java.lang.String")));

        _out.write_value(locale,

        class$java$util$Locale != null ? class$java$util$Locale :
        (class$java$util$Locale = class$("java.util.Locale")));

        _out.write_value(comment,

        class$java$lang$String != null ? class$java$lang$String :
        (class$java$lang$String = class$("java.lang.String")));


        _invoke(_out);
        return;

    } catch (ApplicationException _ex) {
        _in = (InputStream)_ex.getInputStream();
        String _id = _in.read_string();
        // The repository id read from the reply stream picks which declared exception to rebuild.
        // Ids are compared as exact strings, so an id the stub does not list becomes an
        // UnexpectedException rather than being dropped.
        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        }
        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null
            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
        }
        throw new UnexpectedException(_id);
    } catch (RemarshalException _rm) {
        // RemarshalException asks the stub to send the request again, for example after a location
        // forward. The method therefore calls itself with the same arguments. An ORB that kept
        // asking for remarshal would recurse without limit.
        abortDeploymentSession( sessionKey,  locale,  comment        );
    } finally {
        // Releases the reply stream on every exit path. _in stays null on a successful void call
        // and when _request itself fails, and the release must accept that.
        _releaseReply(_in);
    }

    } catch (SystemException ex) {
        // CORBA system exceptions are mapped to java.rmi exceptions, so callers only see the types
        // the remote interface declares.
        throw Util.mapSystemException(ex);
    }
    }

    public java.lang.String authenticate (java.lang.String userName, java.lang.String password, java.lang.String sessionFactoryId, java.util.Locale locale) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
    if (Util.isLocal(this)) {
        ServantObject so = _servant_preinvoke("authenticate", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if (so == null) {
           return authenticate( userName,  password,  sessionFactoryId,  locale);
        }
        try {
                Object args[] = Util.copyObjects(new Object[] { 
                        userName, password, sessionFactoryId, locale}, _orb());
            userName = (String)
                args[0];
            password = (String)
                args[1];
            sessionFactoryId = (String)
                args[2];
            locale = (java.util.Locale)
                args[3];

            // The servant's return value is handed back without a copy. Only the arguments and any
            // thrown exception pass through copyObject here.
            return ((ControlCenterEJB)so.servant).authenticate( userName,  password,  sessionFactoryId,  locale);
        } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            if (exCopy instanceof ControlCenterException) {
                throw (ControlCenterException)exCopy;
            }
            throw Util.wrapException(exCopy);
        } finally {
            _servant_postinvoke(so);
        }
    }
        try {
    InputStream _in = null;
    try {
        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("authenticate",true);
        _out.write_value(userName,

        class$java$lang$String != null ? class$java$lang$String :
        (class$java$lang$String = class$("java.lang.String")));

        _out.write_value(password,

        class$java$lang$String != null ? class$java$lang$String :
        (class$java$lang$String = class$("java.lang.String")));

        _out.write_value(sessionFactoryId,

        class$java$lang$String != null ? class$java$lang$String :
        (class$java$lang$String = class$("java.lang.String")));

        _out.write_value(locale,

        class$java$util$Locale != null ? class$java$util$Locale :
        (class$java$util$Locale = class$("java.util.Locale")));


        _in = (InputStream)_invoke(_out);
        // A null password or user name is marshalled as a null value, since write_value accepts
        // null. The returned String may likewise be null.
        return (java.lang.String) _in.read_value(class$java$lang$String != null ? class$java$lang$String :
        (class$java$lang$String = class$("java.lang.String")));

    } catch (ApplicationException _ex) {
        _in = (InputStream)_ex.getInputStream();
        String _id = _in.read_string();
        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        }
        throw new UnexpectedException(_id);
    } catch (RemarshalException _rm) {
        return authenticate( userName,  password,  sessionFactoryId,  locale        );
    } finally {
        _releaseReply(_in);
    }

    } catch (SystemException ex) {
        throw Util.mapSystemException(ex);
    }
    }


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

    public boolean callerIsJASAdministrator(Locale forWhatLocale)
        throws RemoteException, ControlCenterConfigurationException
    {
        try
        {
            // Util.isLocal chooses between marshalling a request to a remote ORB and calling a
            // servant in this same process.
            if(!Util.isLocal(this))
                try
                {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try
                    {
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("callerIsJASAdministrator", true);
                        // write_value with an explicit class marshals the Locale as a value type,
                        // and the receiver unmarshals it with the same class. The Class object is
                        // looked up once and then cached in the static field.
                        out.write_value(forWhatLocale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        return in.read_boolean();
                    }
                    catch(ApplicationException ex)
                    {
                        in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // A user exception reply starts with its repository id. The id must be
                        // read before the value, because it tells which exception class to
                        // unmarshal next.
                        String _id = in.read_string();
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0"))
                        {
                            throw (ControlCenterConfigurationException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                        } else
                        {
                            // A repository id that matches none of the declared exceptions reaches
                            // the caller as an UnexpectedException that carries the id as its
                            // message.
                            throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _ex)
                    {
                        // A RemarshalException means the ORB asks for the request to be sent
                        // again, for example after a location forward. The whole call is retried
                        // by recursion with the same argument, and there is no limit on the number
                        // of retries.
                        return callerIsJASAdministrator(forWhatLocale);
                    }
                    finally
                    {
                        // The reply stream is released on every exit path, including success and
                        // retry. It may still be null if the request failed before any reply
                        // arrived.
                        _releaseReply(in);
                    }
                }
                catch(SystemException ex)
                {
                    // CORBA system exceptions are turned into the matching RemoteException
                    // subtype, so callers only see the exceptions in the throws clause.
                    throw Util.mapSystemException(ex);
                }
            // This is the same-process path. A null ServantObject means the servant cannot be used
            // locally right now. The method then calls itself again, which repeats the isLocal
            // check and may take the remote path.
            ServantObject _so = _servant_preinvoke("callerIsJASAdministrator", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null)
                return callerIsJASAdministrator(forWhatLocale);
            try
            {
                // The argument is copied through the ORB so the servant gets pass-by-value
                // semantics, as it would over the wire. Changes the servant makes cannot reach the
                // caller's Locale.
                Locale forWhatLocale_copy = (Locale)Util.copyObject(forWhatLocale, _orb());
                return ((ControlCenterEJB)_so.servant).callerIsJASAdministrator(forWhatLocale_copy);
            }
            catch(Throwable ex)
            {
                // The thrown exception is copied for the same reason. Only the declared checked
                // exception is rethrown as is; anything else is wrapped by Util.wrapException.
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if(exCopy instanceof ControlCenterConfigurationException)
                    throw (ControlCenterConfigurationException)exCopy;
                else
                    throw Util.wrapException(exCopy);
            }
            finally
            {
                // Every successful _servant_preinvoke must be paired with this call, even when the
                // servant throws.
                _servant_postinvoke(_so);
            }
        }
        catch(Throwable unexpected)
        {
            // passes the throwable on unchanged
            throw rethrow$(unexpected);
        }
    }

    private Serializable cast_array(Object obj)
    {
        return (Serializable)obj;
    }

    /**
     * A missing class is reported as NoClassDefFoundError, an Error, so callers need no
     * checked-exception handling for the lookup.
     */
    static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public void cleanupStrandedPackages()
        throws ControlCenterException, RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
                try
                {
                    InputStream in = null;
                    try
                    {
                        // The call takes no arguments and returns nothing, so the request is sent
                        // without writing any parameters and the reply is not read.
                        _invoke(_request("cleanupStrandedPackages", true));
                        return;
                    }
                    catch(ApplicationException ex)
                    {
                        in = (InputStream)ex.getInputStream();
                        String _id = in.read_string();
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        {
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        } else
                        {
                            throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _ex)
                    {
                        // The remarshal retry calls the method again with nothing to pass and
                        // returns without a result.
                        cleanupStrandedPackages();
                        return;
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                catch(SystemException ex)
                {
                    throw Util.mapSystemException(ex);
                }
            ServantObject _so = _servant_preinvoke("cleanupStrandedPackages", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null)
            {
                cleanupStrandedPackages();
                return;
            }
            try
            {
                ((ControlCenterEJB)_so.servant).cleanupStrandedPackages();
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if(exCopy instanceof ControlCenterException)
                    throw (ControlCenterException)exCopy;
                else
                    throw Util.wrapException(exCopy);
            }
            finally
            {
                _servant_postinvoke(_so);
            }
        }
        catch(Throwable unexpected)
        {
            // passes the throwable on unchanged
            throw rethrow$(unexpected);
        }
    }

    public void closeDeploymentFileTransfer(String fileTransferID, Locale forWhatLocale, String transactionID)
        throws RemoteException, ControlCenterException, ControlCenterValidationException,
        ControlCenterLockTimeoutException
    {
        try
        {
            if(!Util.isLocal(this))
                try
                {
                    InputStream in = null;
                    try
                    {
                        OutputStream out = (OutputStream)_request("closeDeploymentFileTransfer", true);
                        // The parameters are written in declaration order. The servant skeleton
                        // reads them back in the same order, so reordering these writes would
                        // shift the values received.
                        out.write_value(fileTransferID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(forWhatLocale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        out.write_value(transactionID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _invoke(out);
                        return;
                    }
                    catch(ApplicationException ex)
                    {
                        in = (InputStream)ex.getInputStream();
                        String _id = in.read_string();
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        {
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        // Each earlier id check throws when it matches, so the chain behaves like
                        // else-if. Only the final branch falls back to UnexpectedException.
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0"))
                        {
                            throw (ControlCenterValidationException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                        }
                        if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        {
                            throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        } else
                        {
                            throw new UnexpectedException(_id);
                        }
                    }
                    catch(RemarshalException _ex)
                    {
                        closeDeploymentFileTransfer(fileTransferID, forWhatLocale, transactionID);
                        return;
                    }
                    finally
                    {
                        _releaseReply(in);
                    }
                }
                catch(SystemException ex)
                {
                    throw Util.mapSystemException(ex);
                }
            ServantObject _so = _servant_preinvoke("closeDeploymentFileTransfer", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null)
            {
                // If no local servant is available, the call is retried from the start with the
                // original, uncopied arguments.
                closeDeploymentFileTransfer(fileTransferID, forWhatLocale, transactionID);
                return;
            }
            try
            {
                // All arguments are copied in one call, so an object shared by several arguments
                // remains a single shared object in the copies.
                Object _stub_copies[] = {
                    fileTransferID, forWhatLocale, transactionID
                };
                _stub_copies = Util.copyObjects(_stub_copies, _orb());
                String fileTransferID_copy = (String)_stub_copies[0];
                Locale forWhatLocale_copy = (Locale)_stub_copies[1];
                String transactionID_copy = (String)_stub_copies[2];
                ((ControlCenterEJB)_so.servant).closeDeploymentFileTransfer(fileTransferID_copy, forWhatLocale_copy, transactionID_copy);
                return;
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                // The instanceof checks run in order and the first match is thrown. With an
                // inheritance link between these types, a subtype listed after its supertype would
                // leave the subtype's own check unreachable.
                if(exCopy instanceof ControlCenterException)
                    throw (ControlCenterException)exCopy;
                if(exCopy instanceof ControlCenterValidationException)
                    throw (ControlCenterValidationException)exCopy;
                if(exCopy instanceof ControlCenterLockTimeoutException)
                    throw (ControlCenterLockTimeoutException)exCopy;
                else
                    throw Util.wrapException(exCopy);
            }
            finally
            {
                _servant_postinvoke(_so);
            }
        }
        catch(Throwable unexpected)
        {
            // passes the throwable on unchanged
            throw rethrow$(unexpected);
        }
    }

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

    public void createControlCenterMenu(java.lang.String menuName, java.util.Locale locale, java.lang.String menuCaption, java.lang.String http, com.torrovo.nxj.controlcenter.data.ControlCenterMenu menu)
            throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    OutputStream out;
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {

                        // Create output stream for request
                        out = (OutputStream) _request("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu", true);

                        // Marshall arguments into request
                        out.write_value(menuName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        out.write_value(menuCaption, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(http, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(menu, (class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                        // Invoke request
                        _invoke(out);

                    } catch (ApplicationException e) {

                        // Get application exception
                        in = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        // The reply stream starts with the exception's repository id, and the
                        // exception value follows it. The id must be read first.
                        String id = in.read_string();

                        // Map the repository id to the declared exception class
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }
                        // UnexpectedException is a RemoteException, so an exception the stub does
                        // not know still reaches the caller in a declared form.
                        throw new java.rmi.UnexpectedException(id);

                    } catch (RemarshalException e) {
                        // The ORB signals with RemarshalException that the request must be sent
                        // again. The method calls itself with the same arguments, so the locality
                        // check is redone and the request is rebuilt from scratch. No retry limit
                        // is applied here.
                        createControlCenterMenu(menuName, locale, menuCaption, http, menu);
                    } finally {
                        // The reply is released on every path, including success, where in is
                        // still null.
                        _releaseReply(in);
                    }

                } catch (SystemException ex) {
                    // CORBA system errors are turned into RemoteException subclasses, as the
                    // remote interface declares.
                    throw Util.mapSystemException(ex);
                }

                // Local interface
            } else {
                // Get servant from super
                ServantObject so
                        = _servant_preinvoke("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    // A null servant means the local shortcut cannot be used for this call.
                    // Calling the method again re-runs Util.isLocal, so the call can fall through
                    // to the remote path.
                    createControlCenterMenu(menuName, locale, menuCaption, http, menu);
                    return;
                }
                try {

                    // Copy args
                    Object copy[] = Util.copyObjects(
                            new Object[]{menuName, locale, menuCaption, http, menu},
                            _orb());
                    menuName = (java.lang.String) copy[0];
                    locale = (java.util.Locale) copy[1];
                    menuCaption = (java.lang.String) copy[2];
                    http = (java.lang.String) copy[3];
                    menu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu) copy[4];

                    // Invoke on servant
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) so.servant).createControlCenterMenu(menuName, locale, menuCaption, http, menu);

                    // Throw appropriate application exception
                } catch (Throwable ex) {
                    // The exception is copied for the same reason as the arguments, so the caller
                    // gets its own instance, as a remote caller would.
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    // Checks run in declared order. If one of these exception types extends
                    // another, the earlier check wins.
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) ex;
                    }
                    // Anything not declared is wrapped so that callers only see the declared
                    // checked exceptions or a RemoteException.
                    throw Util.wrapException(ex);
                } finally {
                    // This always pairs with _servant_preinvoke, even when the servant throws.
                    // Skipping it would leave the servant acquired.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // Every throwable from both paths passes through rethrow$ before leaving the method.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same protocol as createControlCenterMenu, with a plain operation name and four declared
     * application exceptions.
     */
    public void createDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale)
            throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    OutputStream out;
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {

                        // Create output stream for request
                        out = (OutputStream) _request("createDataSource", true);

                        // Marshall arguments into request
                        out.write_value(descriptor, (class$com$unify$nxj$datasource$DataSourceDescriptor != null) ? class$com$unify$nxj$datasource$DataSourceDescriptor : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));
                        out.write_value(locale, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        // Invoke request
                        _invoke(out);

                    } catch (ApplicationException e) {

                        // Get application exception
                        in = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        String id = in.read_string();

                        // Map the repository id to the declared exception class
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRestartEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new java.rmi.UnexpectedException(id);

                    } catch (RemarshalException e) {
                        // Resend requested by the ORB. The whole call is retried, as in
                        // createControlCenterMenu.
                        createDataSource(descriptor, locale);
                    } finally {
                        _releaseReply(in);
                    }

                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }

                // Local interface
            } else {
                // Get servant from super
                ServantObject so
                        = _servant_preinvoke("createDataSource", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    // With no local servant, the call goes through the method again so the
                    // locality check is repeated.
                    createDataSource(descriptor, locale);
                    return;
                }
                try {

                    // Copy args
                    Object copy[] = Util.copyObjects(
                            new Object[]{descriptor, locale},
                            _orb());
                    descriptor = (com.torrovo.nxj.datasource.DataSourceDescriptor) copy[0];
                    locale = (java.util.Locale) copy[1];

                    // Invoke on servant
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) so.servant).createDataSource(descriptor, locale);

                    // Throw appropriate application exception
                } catch (Throwable ex) {
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    // Declared types are tested in order. If one of them extends another, the
                    // earlier test takes the exception.
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    // This balances _servant_preinvoke whether the servant returns or throws.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends createDefaultControlCenterProfile either across the ORB or straight to a servant in
     * the same JVM. Both paths can end in the same three declared ControlCenter exceptions, or in
     * a RemoteException.
     */
    public void createDefaultControlCenterProfile(String location, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("createDefaultControlCenterProfile", true);
                        // Arguments are written in declaration order: location, then profile. The
                        // receiving side reads them in the same order, so adding or reordering
                        // parameters must change both sides.
                        out.write_value(location, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        this._invoke(out);

                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        // The reply for a user exception starts with its repository id, and the
                        // exception body follows. The id must be read first, because it picks the
                        // class passed to read_value.
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw (ControlCenterResourceAlreadyExistsException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        // A repository id not in the list above is not a declared exception of
                        // this method. It comes back as UnexpectedException, with the id as its
                        // message.
                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException remarshal) {
                        // A RemarshalException asks the ORB to send the request again. The stub
                        // retries by calling itself from the top with the same arguments, so the
                        // marshalling order is replayed exactly.
                        this.createDefaultControlCenterProfile(location, profile);
                        return;
                    }
                    finally {
                        // The reply stream is released on every path, including success, where it
                        // stays null because this void method reads no reply, and retry, so the
                        // ORB can free the reply buffer.
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    // CORBA system exceptions from either the request or the reply are turned into
                    // the RemoteException subtype that Util.mapSystemException chooses.
                    throw Util.mapSystemException(sysEx);
                }
            }
            else {
                ServantObject so = this._servant_preinvoke("createDefaultControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    // A null ServantObject means the local servant cannot be used for this call.
                    // Calling the method again goes back through the Util.isLocal check, which may
                    // now choose the remote path.
                    this.createDefaultControlCenterProfile(location, profile);
                    return;
                }
                try {
                    // The arguments are copied through the ORB before the servant sees them. This
                    // keeps pass-by-value meaning when caller and servant share a JVM: changes the
                    // servant makes to the profile are not seen by the caller. Both arguments go
                    // in one copyObjects call, so objects shared between them stay shared in the
                    // copies.
                    Object[] args = Util.copyObjects(new Object[]{location, profile}, this._orb());
                    String arg0 = (String) args[0];
                    ControlCenterProfile arg1 = (ControlCenterProfile) args[1];
                    ((ControlCenterEJB) so.servant).createDefaultControlCenterProfile(arg0, arg1);

                }
                catch (Throwable caught) {
                    Throwable ex = caught;

                    try {
                        // The exception is copied for the same reason as the arguments, so the
                        // caller never holds the servant's own exception object.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                        // The declared application exceptions are rethrown as they are. Anything
                        // else, including unchecked exceptions, is passed to Util.wrapException,
                        // which maps it to the form a remote caller would see.
                        if (exCopy instanceof ControlCenterException) {
                            throw (ControlCenterException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterResourceAlreadyExistsException) {
                            throw (ControlCenterResourceAlreadyExistsException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException) exCopy;
                        }

                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        // This finally covers only the exception path. The normal path releases
                        // the servant on its own line further down, so each preinvoke is matched
                        // by exactly one postinvoke.
                        this._servant_postinvoke(so);
                    }
                }

                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // Any Throwable not handled above ends here and goes through rethrow$, so a checked
            // exception outside the throws clause still leaves this method.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Works like createDefaultControlCenterProfile with one more String, groupName, written before
     * location. The retry, local-copy and exception mapping rules are the same.
     */
    public void createGroupControlCenterProfile(String groupName, String location, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("createGroupControlCenterProfile", true);
                        // groupName and location are both Strings. Their wire order must match the
                        // parameter order, or the receiver would swap them with no type error.
                        out.write_value(groupName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(location, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        this._invoke(out);

                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw (ControlCenterResourceAlreadyExistsException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException remarshal) {
                        // Same retry-by-recursion as the other methods, with all three arguments
                        // passed again in the original order.
                        this.createGroupControlCenterProfile(groupName, location, profile);
                        return;
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
            }
            else {
                ServantObject so = this._servant_preinvoke("createGroupControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    this.createGroupControlCenterProfile(groupName, location, profile);
                    return;
                }
                try {
                    // All three arguments are copied in one call so that shared references keep
                    // their identity across the copy.
                    Object[] args = Util.copyObjects(new Object[]{groupName, location, profile}, this._orb());
                    String arg0 = (String) args[0];
                    String arg1 = (String) args[1];
                    ControlCenterProfile arg2 = (ControlCenterProfile) args[2];
                    ((ControlCenterEJB) so.servant).createGroupControlCenterProfile(arg0, arg1, arg2);

                }
                catch (Throwable caught) {
                    Throwable ex = caught;

                    try {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                        if (exCopy instanceof ControlCenterException) {
                            throw (ControlCenterException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterResourceAlreadyExistsException) {
                            throw (ControlCenterResourceAlreadyExistsException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException) exCopy;
                        }

                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        this._servant_postinvoke(so);
                    }
                }

                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Returns the package produced by the remote or local servant. Only ControlCenterException and
     * ControlCenterLockTimeoutException are declared here. A ResourceAlreadyExists id in a reply
     * would therefore become UnexpectedException.
     */
    public ControlCenterPackage createPackageDeploymentOptions(String packageName, Locale locale, String defaultPackageVersion, String packageType) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("createPackageDeploymentOptions", true);
                        out.write_value(packageName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        out.write_value(defaultPackageVersion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(packageType, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        // The return value is read from the normal reply stream. That stream is
                        // assigned to in so the finally below releases it after the value has been
                        // read.
                        return (ControlCenterPackage) in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterPackage != null ? class$com$unify$nxj$controlcenter$data$ControlCenterPackage : (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")));
                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream) appEx.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException remarshal) {
                        // The retried call's result is returned, so the caller sees one result no
                        // matter how many remarshal attempts took place.
                        return this.createPackageDeploymentOptions(packageName, locale, defaultPackageVersion, packageType);
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
            }
            else {
                ServantObject so = this._servant_preinvoke("createPackageDeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    // This retry returns the result directly, because the method has a value to
                    // pass back.
                    return this.createPackageDeploymentOptions(packageName, locale, defaultPackageVersion, packageType);
                }
                // resultCopy is assigned only inside the try. Every catch path throws, so it is
                // always set when it reaches the return below.
                ControlCenterPackage resultCopy;
                try {
                    Object[] args = Util.copyObjects(new Object[]{packageName, locale, defaultPackageVersion, packageType}, this._orb());
                    String arg0 = (String) args[0];
                    Locale arg1 = (Locale) args[1];
                    String arg2 = (String) args[2];
                    String arg3 = (String) args[3];
                    ControlCenterPackage result = ((ControlCenterEJB) so.servant).createPackageDeploymentOptions(arg0, arg1, arg2, arg3);
                    // The result is copied before it is handed back, so the caller and the servant
                    // never share the returned package object.
                    resultCopy = (ControlCenterPackage) Util.copyObject(result, this._orb());
                }
                catch (Throwable caught) {
                    Throwable ex = caught;

                    try {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                        if (exCopy instanceof ControlCenterException) {
                            throw (ControlCenterException) exCopy;
                        }

                        if (exCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException) exCopy;
                        }

                        throw Util.wrapException(exCopy);
                    }
                    finally {
                        this._servant_postinvoke(so);
                    }
                }

                // The servant is released on the success path before the copied result is
                // returned, so it is not held while the caller uses the result.
                this._servant_postinvoke(so);
                return resultCopy;
            }
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    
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
                    return (java.lang.String) $in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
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
                return ((ControlCenterEJB) _so.servant).createPackageDeploymentResource(packageName, locale);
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
                    return (java.lang.String) $in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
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
                return ((ControlCenterEJB) _so.servant).createPackageDeploymentResource(packageName, locale, fileType);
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

    /**
     * Remote operation that returns a ControlCenterPackage, either over IIOP or by a direct local
     * call to the servant.
     */
    public ControlCenterPackage createPackageRedeploymentOptions(String s, Locale locale, String s1, String s2)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this))
        {
            try
            {
                InputStream inputstream = null;
                try
                {
                    OutputStream outputstream = (OutputStream)_request("createPackageRedeploymentOptions", true);
                    // Each write_value uses the cached Class for the declared parameter type. The
                    // lazy null check loads the class once and reuses it after that. Arguments
                    // must be written in declaration order, because the server reads them back in
                    // that order.
                    outputstream.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    outputstream.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    outputstream.write_value(s1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    outputstream.write_value(s2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // _invoke returns the reply stream only on a normal reply. Declared user
                    // exceptions come back as ApplicationException instead.
                    inputstream = (InputStream)_invoke(outputstream);
                    return (ControlCenterPackage)inputstream.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterPackage != null ? class$com$unify$nxj$controlcenter$data$ControlCenterPackage : (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")));
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (InputStream)applicationexception.getInputStream();
                    String s3 = inputstream.read_string();
                    // The repository ID read first picks the declared exception whose value
                    // follows in the reply. These strings must match the IDs the server writes; an
                    // ID not listed here becomes an UnexpectedException carrying that ID.
                    if(s3.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    if(s3.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                        throw (ControlCenterResourceNotFoundException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    if(s3.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    throw new UnexpectedException(s3);
                }
                catch(RemarshalException remarshalexception)
                {
                    // The ORB asks for the request to be sent again, for example after a location
                    // forward, so the whole call is repeated with the same arguments.
                    return createPackageRedeploymentOptions(s, locale, s1, s2);
                }
                finally
                {
                    // Runs even when no reply stream was obtained; inputstream is then still null.
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                // CORBA system exceptions are turned into their RemoteException equivalents so
                // callers see only the declared throws.
                throw Util.mapSystemException(systemexception);
            }
        }
        // Reached when Util.isLocal reports the target is in this JVM: the call goes straight to
        // the servant instead of being marshalled over IIOP.
        ServantObject servantobject = _servant_preinvoke("createPackageRedeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // A null servant means the local shortcut is unavailable right now, so the method calls
        // itself again and re-runs the isLocal test; this repeats until one of the two paths
        // succeeds.
        if(servantobject == null)
            return createPackageRedeploymentOptions(s, locale, s1, s2);
        try
        {
            // Arguments are copied as a group through the ORB so the servant never shares a
            // mutable object with the caller, as it would not over the wire. Copying them together
            // keeps aliasing between them, so if s and s1 refer to the same object the copies do
            // too.
            Object aobj[] = Util.copyObjects(new Object[] {
                s, locale, s1, s2
            }, _orb());
            String s4 = (String)aobj[0];
            Locale locale1 = (Locale)aobj[1];
            String s6 = (String)aobj[2];
            String s8 = (String)aobj[3];
            ControlCenterPackage controlcenterpackage1 = ((ControlCenterEJB)servantobject.servant).createPackageRedeploymentOptions(s4, locale1, s6, s8);
            // The result is copied for the same reason before it reaches the caller, so later
            // changes on either side stay separate.
            controlcenterpackage1 = (ControlCenterPackage)Util.copyObject(controlcenterpackage1, _orb());
            return controlcenterpackage1;
        }
        catch(Throwable throwable1)
        {
            // The thrown object is copied too. Only the three declared checked types are rethrown
            // as they are; anything else goes through Util.wrapException into a RemoteException or
            // unchecked form.
            Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
            if(throwable instanceof ControlCenterException)
                throw (ControlCenterException)throwable;
            else
            if(throwable instanceof ControlCenterResourceNotFoundException)
                throw (ControlCenterResourceNotFoundException)throwable;
            else
            if(throwable instanceof ControlCenterLockTimeoutException)
                throw (ControlCenterLockTimeoutException)throwable;
            else
                throw Util.wrapException(throwable);
        }
        finally
        {
            // Must run on every exit of the local path, normal or thrown, to balance
            // _servant_preinvoke.
            _servant_postinvoke(servantobject);
        }
    }

    /**
     * Remote void operation. Unlike the method above, this one can fail with
     * ControlCenterResourceAlreadyExistsException instead of the not-found exception.
     */
    public void createUserControlCenterProfile(String s, ControlCenterProfile controlcenterprofile)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this))
        {
            try
            {
                InputStream inputstream = null;
                try
                {
                    // The operation name carries the IDL-mangled parameter types. It must match
                    // the server-side name exactly, and the server uses it to pick this overload.
                    OutputStream outputstream = (OutputStream)_request("createUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
                    outputstream.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    outputstream.write_value(controlcenterprofile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    // The reply has no body for a void operation, so the returned stream is not
                    // read.
                    _invoke(outputstream);
                    return;
                }
                catch(ApplicationException applicationexception)
                {
                    inputstream = (InputStream)applicationexception.getInputStream();
                    String s1 = inputstream.read_string();
                    if(s1.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    if(s1.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                        throw (ControlCenterResourceAlreadyExistsException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    if(s1.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    throw new UnexpectedException(s1);
                }
                catch(RemarshalException remarshalexception)
                {
                    // The retry has the same effect as the ORB remarshal request handled in the
                    // method above.
                    createUserControlCenterProfile(s, controlcenterprofile);
                    return;
                }
                finally
                {
                    _releaseReply(inputstream);
                }
            }
            catch(SystemException systemexception)
            {
                throw Util.mapSystemException(systemexception);
            }
        }
        ServantObject servantobject = _servant_preinvoke("createUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if(servantobject == null)
        {
            // A null servant is handled by a recursive retry, the same way as in
            // createPackageRedeploymentOptions.
            createUserControlCenterProfile(s, controlcenterprofile);
            return;
        }
        try
        {
            // No result is copied back here because the method returns nothing; only the arguments
            // need isolating.
            Object aobj[] = Util.copyObjects(new Object[] {
                s, controlcenterprofile
            }, _orb());
            String s2 = (String)aobj[0];
            ControlCenterProfile controlcenterprofile1 = (ControlCenterProfile)aobj[1];
            ((ControlCenterEJB)servantobject.servant).createUserControlCenterProfile(s2, controlcenterprofile1);
            return;
        }
        catch(Throwable throwable1)
        {
            Throwable throwable = (Throwable)Util.copyObject(throwable1, _orb());
            if(throwable instanceof ControlCenterException)
                throw (ControlCenterException)throwable;
            else
            if(throwable instanceof ControlCenterResourceAlreadyExistsException)
                throw (ControlCenterResourceAlreadyExistsException)throwable;
            else
            if(throwable instanceof ControlCenterLockTimeoutException)
                throw (ControlCenterLockTimeoutException)throwable;
            else
                throw Util.wrapException(throwable);
        }
        finally
        {
            _servant_postinvoke(servantobject);
        }
    }

    /**
     * The operation name passed to _request encodes the parameter types, WStringValue for each
     * String and the mangled class name for the profile, and it has to match the name the server
     * dispatches on.
     */
    public void createUserControlCenterProfile(String username, String profilename, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        // Util.isLocal chooses between marshalling through the ORB and calling the servant in the
        // same VM; both branches must declare and surface the same exceptions.
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    // Invoke method
                    OutputStream out = (OutputStream)this._request("createUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true );
                    // Marshal username - begin
                    out.write_value(username, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal username - end
                    // Marshal profilename - begin
                    out.write_value(profilename, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal profilename - end
                    // Marshal profile - begin
                    out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")) : class$com$unify$nxj$controlcenter$data$ControlCenterProfile);
                    // Marshal profile - end
                    this._invoke( out );
                }
                catch( ApplicationException ex ) {
                    in = (InputStream)ex.getInputStream();
                    // The repository id read first picks which declared exception follows in the
                    // stream; each branch must match the id the server writes for that class.
                    String _id = in.read_string();
                    // Unmarshal ControlCenterException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        // Each matching branch throws right away, so the checks below run only
                        // while no earlier id has matched.
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    // Unmarshal ControlCenterException exception - end
                    // Unmarshal ControlCenterResourceAlreadyExistsException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException);
                    }
                    // Unmarshal ControlCenterResourceAlreadyExistsException exception - end
                    // Unmarshal ControlCenterLockTimeoutException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    // Unmarshal ControlCenterLockTimeoutException exception - end
                    throw new UnexpectedException(_id);
                }
                catch( RemarshalException _exception ) {
                    // RemarshalException means the ORB wants the request sent again, so the whole
                    // method is re-entered with the same arguments; this recursion has no retry
                    // limit.
                    createUserControlCenterProfile( username,  profilename,  profile );
                }
                finally {
                    // In is still null when the request fails before a reply is read; the release
                    // in finally is given that null value in that case.
                    this._releaseReply(in);
                }
            }
            catch( SystemException ex ) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // Local call
            ServantObject _so = _servant_preinvoke("createUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            // A null servant means the local fast path is not available for this call, and
            // re-entering the method lets it be dispatched again.
            if (_so == null) {
               createUserControlCenterProfile( username,  profilename,  profile );
               return;
            }
            try {
                // Do the invocation
                Object _arg_copies[] = Util.copyObjects(new Object[]{username, profilename, profile}, _orb());
                username = (String)_arg_copies[0];
                profilename = (String)_arg_copies[1];
                profile = (ControlCenterProfile)_arg_copies[2];
                ((ControlCenterEJB)_so.servant).createUserControlCenterProfile( username,  profilename,  profile );                
            }
            catch( Throwable ex ) {
                // The thrown exception is copied too, so the caller never holds an object shared
                // with the servant, just as it would not over a remote call.
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException)exCopy;
                }
                if (exCopy instanceof ControlCenterResourceAlreadyExistsException) {
                    throw (ControlCenterResourceAlreadyExistsException)exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)exCopy;
                }
                // Anything outside the three declared exceptions is wrapped, so unchecked errors
                // and other checked exceptions from the servant reach the caller as a
                // RemoteException.
                throw Util.wrapException(exCopy);
            } finally {
                // Postinvoke must run for every preinvoke, including when an exception is thrown,
                // so it stays in finally.
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * The operation name here is the plain method name, with no type suffix as in the overloaded
     * create call, and the server side must use the same name.
     */
    public void deployApplicationPackage(String sessionId, Locale locale, String filename, ControlCenterPackage ccp) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    // Invoke method
                    OutputStream out = (OutputStream)this._request("deployApplicationPackage", true );
                    // Marshal sessionId - begin
                    out.write_value(sessionId, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal sessionId - end
                    // Marshal locale - begin
                    out.write_value(locale, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
                    // Marshal locale - end
                    // Marshal filename - begin
                    out.write_value(filename, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal filename - end
                    // Marshal ccp - begin
                    out.write_value(ccp, class$com$unify$nxj$controlcenter$data$ControlCenterPackage == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")) : class$com$unify$nxj$controlcenter$data$ControlCenterPackage);
                    // Marshal ccp - end
                    this._invoke( out );
                }
                catch( ApplicationException ex ) {
                    in = (InputStream)ex.getInputStream();
                    // Only ControlCenterException and ControlCenterLockTimeoutException are
                    // recognized for this operation; every other id becomes an UnexpectedException
                    // carrying that id.
                    String _id = in.read_string();
                    // Unmarshal ControlCenterException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    // Unmarshal ControlCenterException exception - end
                    // Unmarshal ControlCenterLockTimeoutException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    // Unmarshal ControlCenterLockTimeoutException exception - end
                    throw new UnexpectedException(_id);
                }
                catch( RemarshalException _exception ) {
                    // The retry resends the same sessionId, locale, filename and ccp, and each
                    // resend marshals them again from scratch.
                    deployApplicationPackage( sessionId,  locale,  filename,  ccp );
                }
                finally {
                    this._releaseReply(in);
                }
            }
            catch( SystemException ex ) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // Local call
            ServantObject _so = _servant_preinvoke("deployApplicationPackage", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            // This falls back to the dispatch path by calling the method again when no local
            // servant is handed out.
            if (_so == null) {
               deployApplicationPackage( sessionId,  locale,  filename,  ccp );
               return;
            }
            try {
                // Do the invocation
                Object _arg_copies[] = Util.copyObjects(new Object[]{sessionId, locale, filename, ccp}, _orb());
                sessionId = (String)_arg_copies[0];
                locale = (Locale)_arg_copies[1];
                filename = (String)_arg_copies[2];
                ccp = (ControlCenterPackage)_arg_copies[3];
                ((ControlCenterEJB)_so.servant).deployApplicationPackage( sessionId,  locale,  filename,  ccp );                
            }
            catch( Throwable ex ) {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException)exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * len and off are written as CORBA long, which is 32 bits wide and matches Java int; note the
     * wire order is len before off, the reverse of the usual offset-then-length order.
     */
    public void deploymentFileWriteBytes(String filename, Locale locale, String path, byte[] filecontents, int len, int off) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    // Invoke method
                    OutputStream out = (OutputStream)this._request("deploymentFileWriteBytes", true );
                    // Marshal filename - begin
                    out.write_value(filename, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal filename - end
                    // Marshal locale - begin
                    out.write_value(locale, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
                    // Marshal locale - end
                    // Marshal path - begin
                    out.write_value(path, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // Marshal path - end
                    // Marshal filecontents - begin
                    out.write_value(cast_array(filecontents), array$B == null ? (array$B = class$("[B")) : array$B);
                    // Marshal filecontents - end
                    // Marshal len - begin
                    out.write_long(len);
                    // Marshal len - end
                    // Marshal off - begin
                    out.write_long(off);
                    // Marshal off - end
                    this._invoke( out );
                }
                catch( ApplicationException ex ) {
                    in = (InputStream)ex.getInputStream();
                    // IOException joins the two control center exceptions as a declared remote
                    // failure for this write; its id is checked last.
                    String _id = in.read_string();
                    // Unmarshal ControlCenterException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    // Unmarshal ControlCenterException exception - end
                    // Unmarshal ControlCenterLockTimeoutException exception - begin
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    // Unmarshal ControlCenterLockTimeoutException exception - end
                    // Unmarshal IOException exception - begin
                    if (_id.equals("IDL:java/io/IOEx:1.0")) {
                        throw (IOException) in.read_value(class$java$io$IOException == null ? (class$java$io$IOException = class$("java.io.IOException")) : class$java$io$IOException);
                    }
                    // Unmarshal IOException exception - end
                    throw new UnexpectedException(_id);
                }
                catch( RemarshalException _exception ) {
                    // A resend marshals the complete filecontents array again, not just the part
                    // marked by off and len.
                    deploymentFileWriteBytes( filename,  locale,  path,  filecontents,  len,  off );
                }
                finally {
                    this._releaseReply(in);
                }
            }
            catch( SystemException ex ) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // Local call
            ServantObject _so = _servant_preinvoke("deploymentFileWriteBytes", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if (_so == null) {
               deploymentFileWriteBytes( filename,  locale,  path,  filecontents,  len,  off );
               return;
            }
            try {
                // Do the invocation
                Object _arg_copies[] = Util.copyObjects(new Object[]{filename, locale, path, filecontents}, _orb());
                filename = (String)_arg_copies[0];
                locale = (Locale)_arg_copies[1];
                path = (String)_arg_copies[2];
                // The byte array is a copy, so writes the servant makes to it do not show in the
                // caller's array.
                filecontents = (byte[])_arg_copies[3];
                ((ControlCenterEJB)_so.servant).deploymentFileWriteBytes( filename,  locale,  path,  filecontents,  len,  off );                
            }
            catch( Throwable ex ) {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException)exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)exCopy;
                }
                // A local IOException is rethrown as its copy, so local callers get the same type
                // that a remote caller gets from the IDL:java/io/IOEx id.
                if (exCopy instanceof IOException) {
                    throw (IOException)exCopy;
                }
                // Any other throwable, such as a runtime exception from the servant, is wrapped
                // here.
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

	public String[] getApplicationRoleList(String first, String second) throws ControlCenterException, RemoteException {
		if (Util.isLocal(this)) {
			ServantObject _so = this._servant_preinvoke("getApplicationRoleList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_so == null) {
				// A null servant object means the local call cannot be served in-process, so the
				// method re-enters itself; Util.isLocal is evaluated again on the retry.
				return this.getApplicationRoleList(first, second);
			} else {
				try {
					String[] servantResult = ((ControlCenterEJB)_so.servant).getApplicationRoleList(first, second);
					// The result is copied through the ORB so the caller gets pass-by-value
					// semantics, just as if it had come over the wire.
					return (String[])Util.copyObject(servantResult, this._orb());
				} catch (Throwable thrown) {
					// Exceptions are copied too, so a caller never shares a thrown object with the
					// servant; anything not declared is wrapped by Util.wrapException.
					thrown = (Throwable)Util.copyObject(thrown, this._orb());
					if (thrown instanceof ControlCenterException) {
						throw (ControlCenterException)thrown;
					} else {
						throw Util.wrapException(thrown);
					}
				} finally {
					// Always paired with _servant_preinvoke, whether the servant returns or
					// throws.
					this._servant_postinvoke(_so);
				}
			}
		} else {
			try {
				remarshal: {
					InputStream in = null;
					String[] result;

					try {
						// The true flag requests a reply, so _invoke blocks until a result or
						// exception arrives.
						OutputStream out = (OutputStream)this._request("getApplicationRoleList", true);
						// Both arguments are written as value types in declaration order; the
						// servant side reads them in the same order.
						out.write_value(first, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value(second, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream)this._invoke(out);
						String[] reply = (String[])in.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
						result = reply;
					} catch (ApplicationException appException) {
						in = (InputStream)appException.getInputStream();
						// The repository ID on the exception stream selects which declared
						// exception to unmarshal; any ID not listed becomes UnexpectedException.
						String _id = in.read_string();
						if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							throw new UnexpectedException(_id);
						}

						throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					} catch (RemarshalException remarshalException) {
						// A RemarshalException leaves the labelled block, skipping the return, so
						// the whole call is re-sent from scratch below.
						break remarshal;
					} finally {
						// Runs on success, on application exceptions and on remarshal; in is null
						// if _invoke never returned, which _releaseReply accepts.
						this._releaseReply(in);
					}

					return result;
				}

				// Re-entry after remarshal; each retry issues a fresh request, with no bound on
				// how many times this may repeat.
				return this.getApplicationRoleList(first, second);
			} catch (SystemException systemException) {
				// CORBA system exceptions are translated to RemoteException subclasses for the RMI
				// caller.
				throw Util.mapSystemException(systemException);
			}
		}
	}

	public String getCodeSourceLocation(String className) throws RemoteException, ClassNotFoundException {
		if (Util.isLocal(this)) {
			ServantObject _so = this._servant_preinvoke("getCodeSourceLocation", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_so == null) {
				return this.getCodeSourceLocation(className);
			} else {
				try {
					// Unlike the other methods, neither the argument nor the String result is
					// copied here.
					return ((ControlCenterEJB)_so.servant).getCodeSourceLocation(className);
				} catch (Throwable thrown) {
					thrown = (Throwable)Util.copyObject(thrown, this._orb());
					if (thrown instanceof ClassNotFoundException) {
						throw (ClassNotFoundException)thrown;
					} else {
						throw Util.wrapException(thrown);
					}
				} finally {
					this._servant_postinvoke(_so);
				}
			}
		} else {
			try {
				remarshal: {
					InputStream in = null;
					String result;

					try {
						OutputStream out = (OutputStream)this._request("getCodeSourceLocation", true);
						out.write_value(className, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream)this._invoke(out);
						String reply = (String)in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						result = reply;
					} catch (ApplicationException appException) {
						in = (InputStream)appException.getInputStream();
						String _id = in.read_string();
						// The Java class name is mapped to an IDL ID ending in "Ex" instead of
						// "Exception", so the check must use this form.
						if (!_id.equals("IDL:java/lang/ClassNotFoundEx:1.0")) {
							throw new UnexpectedException(_id);
						}

						throw (ClassNotFoundException)in.read_value(class$java$lang$ClassNotFoundException != null ? class$java$lang$ClassNotFoundException : (class$java$lang$ClassNotFoundException = class$("java.lang.ClassNotFoundException")));
					} catch (RemarshalException remarshalException) {
						break remarshal;
					} finally {
						this._releaseReply(in);
					}

					return result;
				}

				return this.getCodeSourceLocation(className);
			} catch (SystemException systemException) {
				throw Util.mapSystemException(systemException);
			}
		}
	}

	public ControlCenterDefaults getControlCenterDefaults(String name, Locale locale) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this)) {
			ServantObject _so = this._servant_preinvoke("getControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_so == null) {
				return this.getControlCenterDefaults(name, locale);
			} else {
				try {
					// The arguments are copied together in one call, so shared references between
					// name and locale stay shared in the copies.
					Object[] _args = Util.copyObjects(new Object[]{name, locale}, this._orb());
					String nameCopy = (String)_args[0];
					Locale localeCopy = (Locale)_args[1];
					ControlCenterDefaults servantResult = ((ControlCenterEJB)_so.servant).getControlCenterDefaults(nameCopy, localeCopy);
					return (ControlCenterDefaults)Util.copyObject(servantResult, this._orb());
				} catch (Throwable thrown) {
					thrown = (Throwable)Util.copyObject(thrown, this._orb());
					// Declared exceptions are tested in this order; each rethrows its own type
					// unchanged.
					if (thrown instanceof ControlCenterException) {
						throw (ControlCenterException)thrown;
					} else if (thrown instanceof ControlCenterLockTimeoutException) {
						throw (ControlCenterLockTimeoutException)thrown;
					} else {
						throw Util.wrapException(thrown);
					}
				} finally {
					this._servant_postinvoke(_so);
				}
			}
		} else {
			try {
				remarshal: {
					InputStream in = null;
					ControlCenterDefaults result;

					try {
						OutputStream out = (OutputStream)this._request("getControlCenterDefaults", true);
						out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
						in = (InputStream)this._invoke(out);
						ControlCenterDefaults reply = (ControlCenterDefaults)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : (class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$("com.torrovo.nxj.controlcenter.data.ControlCenterDefaults")));
						result = reply;
					} catch (ApplicationException appException) {
						in = (InputStream)appException.getInputStream();
						String _id = in.read_string();
						// Two accepted IDs are checked in turn: the lock-timeout ID is handled
						// inside, and the outer branch falls through to ControlCenterException.
						if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
								throw new UnexpectedException(_id);
							}

							throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						}

						throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					} catch (RemarshalException remarshalException) {
						break remarshal;
					} finally {
						this._releaseReply(in);
					}

					return result;
				}

				return this.getControlCenterDefaults(name, locale);
			} catch (SystemException systemException) {
				throw Util.mapSystemException(systemException);
			}
		}
	}
	public ControlCenterJASCredentials getControlCenterJASCredentials(String user, Locale locale) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this) == false) {
			try {
                org.omg.CORBA_2_3.portable.InputStream in =null;
				try{
					org.omg.CORBA_2_3.portable.OutputStream out = null;
					try{
						// The true flag asks for a reply, which this call needs for the returned
						// credentials or a thrown exception.
						out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getControlCenterJASCredentials", true);
						// Arguments must be written in the same order the server reads them: user
						// first, then locale.
						out.write_value((java.io.Serializable)user, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value((java.io.Serializable)locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
						in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
						return (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null ? class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials : (class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$("com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials")));
					}
					catch (ApplicationException exception){
						// the reply carries the repository id of the thrown exception
						in = (org.omg.CORBA_2_3.portable.InputStream)exception.getInputStream();
						// Only exact repository ids are recognised. Any other id becomes an
						// UnexpectedException whose message is that id, and the exception body in
						// the stream is then left unread.
						String id = in.read_string();
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
							throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						}
							
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
							throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						}
							
						throw new UnexpectedException(id);
					}
					catch (RemarshalException remarshalexception){
						// retry the request
						return getControlCenterJASCredentials(user, locale);
					}
				}
				finally{
					// This runs whether the call returns or throws. The reply stream is still null
					// if the request failed before any reply arrived.
					this._releaseReply(in);
				}
			}
			catch (SystemException e){
				// CORBA system exceptions raised anywhere in the remote path are turned into
				// java.rmi.RemoteException subclasses, matching the throws clause.
				throw Util.mapSystemException(e);
			}
		}
		else{
			// The expected type passed here is ControlCenterEJB, and the servant is cast to it
			// below, so the local servant must implement that interface.
			ServantObject so = _servant_preinvoke("getControlCenterJASCredentials", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so != null){
				try{
					// Arguments are copied in one call so the servant cannot change the caller's
					// String or Locale, and so any references shared between arguments stay shared
					// in the copies.
					java.lang.Object obj[] = Util.copyObjects(new Object[]{
						user, locale
					}, this._orb());
					java.lang.String s1 = (java.lang.String)obj[0];
					java.util.Locale locale1 = (java.util.Locale)obj[1];
					com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials obj2 = ((ControlCenterEJB)so.servant).getControlCenterJASCredentials(s1, locale1);
					// The result is copied too, so the caller and the servant never hold the same
					// object, as would be the case after a real remote reply.
					obj2 = (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)Util.copyObject(obj2, this._orb());
					return obj2;
				}
				catch (Throwable exception){
					Throwable error = exception;
					// The exception is copied before the type checks, so the caller never receives
					// the servant's own instance. Declared checked exceptions are rethrown as they
					// are; anything else goes through Util.wrapException.
					error = (Throwable)Util.copyObject(error, this._orb());
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)error;
					}
						
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)error;
					}
						
					throw Util.wrapException(error);
				}
				finally{
					// This must run on every path after a successful _servant_preinvoke, including
					// when an exception is thrown, so that each preinvoke is paired with one
					// postinvoke.
					_servant_postinvoke(so);
				}
			}
			else{
				// A null ServantObject means local dispatch could not be used for this call, so
				// the method starts over and checks Util.isLocal again instead of calling anything
				// itself.
				return getControlCenterJASCredentials(user, locale);
			}
		}
	}

	/**
	 * Same remote and local protocol as getControlCenterJASCredentials, returning a
	 * ControlCenterLocaleMap. It declares the same two application exceptions.
	 */
	public ControlCenterLocaleMap getControlCenterLocaleMap(String user, Locale locale) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this) == false) {
			try {
                org.omg.CORBA_2_3.portable.InputStream in =null;
				try{
					org.omg.CORBA_2_3.portable.OutputStream out = null;
					try{
						out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getControlCenterLocaleMap", true);
						out.write_value((java.io.Serializable)user, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value((java.io.Serializable)locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
						in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
						return (com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null ? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
					}
					catch (ApplicationException exception){
						in = (org.omg.CORBA_2_3.portable.InputStream)exception.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
							throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						}
							
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
							throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						}
							
						throw new UnexpectedException(id);
					}
					catch (RemarshalException remarshalexception){
						// Resends after a RemarshalException, choosing remote or local dispatch
						// again.
						return getControlCenterLocaleMap(user, locale);
					}
				}
				finally{
					this._releaseReply(in);
				}
			}
			catch (SystemException e){
				throw Util.mapSystemException(e);
			}
		}
		else{
			ServantObject so = _servant_preinvoke("getControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so != null){
				try{
					java.lang.Object obj[] = Util.copyObjects(new Object[]{
						user, locale
					}, this._orb());
					java.lang.String s1 = (java.lang.String)obj[0];
					java.util.Locale locale1 = (java.util.Locale)obj[1];
					com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap obj2 = ((ControlCenterEJB)so.servant).getControlCenterLocaleMap(s1, locale1);
					obj2 = (com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap)Util.copyObject(obj2, this._orb());
					return obj2;
				}
				catch (Throwable exception){
					Throwable error = exception;
					error = (Throwable)Util.copyObject(error, this._orb());
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)error;
					}
						
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)error;
					}
						
					throw Util.wrapException(error);
				}
				finally{
					_servant_postinvoke(so);
				}
			}
			else{
				// Retries from the top when no local servant is available.
				return getControlCenterLocaleMap(user, locale);
			}
		}
	}

	/**
	 * Takes a third argument, menuId. It can also throw ControlCenterResourceNotFoundException,
	 * which both the remote and the local branch handle.
	 */
	public ControlCenterMenu getControlCenterMenu(String user, Locale locale, String menuId) throws java.rmi.RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this) == false) {
			try {
                org.omg.CORBA_2_3.portable.InputStream in =null;
				try{
					org.omg.CORBA_2_3.portable.OutputStream out = null;
					try{
						out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getControlCenterMenu", true);
						out.write_value((java.io.Serializable)user, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value((java.io.Serializable)locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
						// menuId is written third, after user and locale. The server must read the
						// values in this order.
						out.write_value((java.io.Serializable)menuId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
						return (com.torrovo.nxj.controlcenter.data.ControlCenterMenu)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
					}
					catch (ApplicationException exception){
						in = (org.omg.CORBA_2_3.portable.InputStream)exception.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
							throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						}
							
						// This id exists only for the menu call. The other two methods turn it
						// into an UnexpectedException.
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")){
							throw (ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						}
							
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
							throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						}
							
						throw new UnexpectedException(id);
					}
					catch (RemarshalException remarshalexception){
						// Resends with all three original arguments after a RemarshalException.
						return getControlCenterMenu(user, locale, menuId);
					}
				}
				finally{
					this._releaseReply(in);
				}
			}
			catch (SystemException e){
				throw Util.mapSystemException(e);
			}
		}
		else{
			ServantObject so = _servant_preinvoke("getControlCenterMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so != null){
				try{
					// All three arguments are copied together, so references shared among them are
					// kept in the copies.
					java.lang.Object obj[] = Util.copyObjects(new Object[]{
						user, locale, menuId
					}, this._orb());
					java.lang.String s1 = (java.lang.String)obj[0];
					java.util.Locale locale1 = (java.util.Locale)obj[1];
					java.lang.String s2 = (java.lang.String)obj[2];
					com.torrovo.nxj.controlcenter.data.ControlCenterMenu obj2 = ((ControlCenterEJB)so.servant).getControlCenterMenu(s1, locale1, s2);
					obj2 = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu)Util.copyObject(obj2, this._orb());
					return obj2;
				}
				catch (Throwable exception){
					Throwable error = exception;
					error = (Throwable)Util.copyObject(error, this._orb());
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)error;
					}
						
					// The instanceof checks must cover every checked exception the method
					// declares. Any type left out would reach the caller wrapped instead of as
					// itself.
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)error;
					}
						
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)error;
					}
						
					throw Util.wrapException(error);
				}
				finally{
					_servant_postinvoke(so);
				}
			}
			else{
				// Retries from the top when _servant_preinvoke gives no servant.
				return getControlCenterMenu(user, locale, menuId);
			}
		}
	}

  public NameValuePair[] getControlCenterMenuList(String id, Locale locale) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
    if (!Util.isLocal(this)) {
      try {
        InputStream _in = null;
        try {
          // The second argument true asks for a reply; the write_value order below must match the
          // order the skeleton reads them.
          OutputStream _out = (OutputStream) this._request("getControlCenterMenuList", true);
          _out.write_value(id, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
          _in = (InputStream) _invoke(_out);
          // The array class is looked up by its binary name so read_value can rebuild a
          // NameValuePair[] of the exact runtime type.
          NameValuePair[] _result = (NameValuePair[]) _in.read_value(array$Lcom$unify$pub$NameValuePair != null ? array$Lcom$unify$pub$NameValuePair : (array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
          return _result;
        } catch (ApplicationException _ex) {
          // An application exception's reply stream begins with the repository id string, followed
          // by the marshalled exception value.
          _in = (InputStream) _ex.getInputStream();
          String _id = _in.read_string();
          // Only the repository ids declared for this operation are unmarshalled into checked
          // exceptions; any other id becomes an UnexpectedException carrying that id.
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
            throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
          else
            throw new UnexpectedException(_id);
        } catch (RemarshalException _rm) {
          // A RemarshalException means the ORB wants the request sent again, for example after a
          // location forward, so the whole call is retried from scratch.
          return getControlCenterMenuList(id, locale);
        } finally {
          // Runs on every path, including a normal return with _in still null, so the reply buffer
          // is always handed back to the ORB.
          this._releaseReply(_in);
        }
      } catch (SystemException ex) {
        // CORBA system exceptions are turned into the matching java.rmi.RemoteException subclass
        // for the caller.
        throw Util.mapSystemException(ex);
      }
    } else {
      // Same-ORB path: obtain the servant so the call avoids marshalling, typed against
      // ControlCenterEJB.
      ServantObject _so = _servant_preinvoke("getControlCenterMenuList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      // A null ServantObject means the local path is unavailable right now; recursing re-checks
      // isLocal and may take the remote path instead.
      if (_so == null)
        return getControlCenterMenuList(id, locale);
      try {
        // Arguments are copied together so objects shared between parameters stay shared, and so
        // the servant cannot change the caller's objects, keeping pass-by-value semantics.
        Object[] _args = Util.copyObjects(new Object[] {
          id,
          locale
        }, this._orb());
        id = (String) _args[0];
        locale = (Locale) _args[1];
        
        NameValuePair[] _result = ((ControlCenterEJB) _so.servant).getControlCenterMenuList(id, locale);
        // The result is copied too, so the caller and servant never share a mutable NameValuePair
        // array.
        return (NameValuePair[]) Util.copyObject(_result, this._orb());

      } catch (Throwable ex) {
        // The exception is copied before it is rethrown for the same by-value reason; declared
        // checked types are rethrown as they are.
        Throwable copyEx = (Throwable) Util.copyObject(ex, this._orb());
        if (copyEx instanceof ControlCenterException)
          throw (ControlCenterException) copyEx;
        if (copyEx instanceof ControlCenterLockTimeoutException)
          throw (ControlCenterLockTimeoutException) copyEx;
        // Anything undeclared, including runtime exceptions and errors, is mapped by wrapException
        // to the form an RMI caller expects.
        throw Util.wrapException(copyEx);
      } finally {
        // Must pair with every successful _servant_preinvoke, whether the call returns or throws.
        _servant_postinvoke(_so);
      }
    }
  }

  /**
   * Same pattern as getControlCenterMenuList, with the addition of ControlCenterLicenseException
   * among the declared exceptions.
   */
  public NameValuePair[] getControlCenterPackageList(String id, Locale locale) throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException {
    if (!Util.isLocal(this)) {
      try {
        InputStream _in = null;
        try {
          OutputStream _out = (OutputStream) this._request("getControlCenterPackageList", true);
          _out.write_value(id, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
          _in = (InputStream) _invoke(_out);
          NameValuePair[] _result = (NameValuePair[]) _in.read_value(array$Lcom$unify$pub$NameValuePair != null ? array$Lcom$unify$pub$NameValuePair : (array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
          return _result;
        } catch (ApplicationException _ex) {
          _in = (InputStream) _ex.getInputStream();
          String _id = _in.read_string();
          // The order of the id checks does not matter because each repository id is distinct.
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0"))
            throw (ControlCenterLicenseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
          else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
            throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
          else
            throw new UnexpectedException(_id);
        } catch (RemarshalException _rm) {
          return getControlCenterPackageList(id, locale);
        } finally {
          this._releaseReply(_in);
        }
      } catch (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } else {
      ServantObject _so = _servant_preinvoke("getControlCenterPackageList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (_so == null)
        return getControlCenterPackageList(id, locale);
      try {
        Object[] _args = Util.copyObjects(new Object[] {
          id,
          locale
        }, this._orb());
        id = (String) _args[0];
        locale = (Locale) _args[1];
        
        NameValuePair[] _result = ((ControlCenterEJB) _so.servant).getControlCenterPackageList(id, locale);
        return (NameValuePair[]) Util.copyObject(_result, this._orb());

      } catch (Throwable ex) {
        // The instanceof checks follow the throws clause; an exception matching none of them is
        // wrapped, not rethrown as it is.
        Throwable copyEx = (Throwable) Util.copyObject(ex, this._orb());
        if (copyEx instanceof ControlCenterException)
          throw (ControlCenterException) copyEx;
        if (copyEx instanceof ControlCenterLicenseException)
          throw (ControlCenterLicenseException) copyEx;
        if (copyEx instanceof ControlCenterLockTimeoutException)
          throw (ControlCenterLockTimeoutException) copyEx;
        throw Util.wrapException(copyEx);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  }

  /**
   * Same pattern as the list methods, with three arguments and only ControlCenterException
   * declared, so a license or lock-timeout id reaching here surfaces as UnexpectedException.
   */
  public NXJRole getControlCenterRole(String id, String name, Locale locale) throws RemoteException, ControlCenterException {
    if (!Util.isLocal(this)) {
      try {
        InputStream _in = null;
        try {
          OutputStream _out = (OutputStream) this._request("getControlCenterRole", true);
          // Both String arguments share the one cached String class; the order id, name, locale
          // must match the server side.
          _out.write_value(id, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
          _in = (InputStream) _invoke(_out);
          return (NXJRole) _in.read_value(class$com$unify$nxj$controlcenter$pub$NXJRole != null ? class$com$unify$nxj$controlcenter$pub$NXJRole : (class$com$unify$nxj$controlcenter$pub$NXJRole = class$("com.torrovo.nxj.controlcenter.pub.NXJRole")));
        } catch (ApplicationException _ex) {
          _in = (InputStream) _ex.getInputStream();
          String _id = _in.read_string();
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          else
            throw new UnexpectedException(_id);
        } catch (RemarshalException _rm) {
          return getControlCenterRole(id, name, locale);
        } finally {
          this._releaseReply(_in);
        }
      } catch (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } else {
      ServantObject _so = _servant_preinvoke("getControlCenterRole", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (_so == null)
        return getControlCenterRole(id, name, locale);
      try {
        // All three arguments are copied in one call so that id and name, if they are the same
        // String, keep that identity after the copy.
        Object[] _args = Util.copyObjects(new Object[] {
          id,
          name,
          locale
        }, this._orb());
        id = (String) _args[0];
        name = (String) _args[1];
        locale = (Locale) _args[2];
        
        NXJRole _result = ((ControlCenterEJB) _so.servant).getControlCenterRole(id, name, locale);
        return (NXJRole) Util.copyObject(_result, this._orb());

      } catch (Throwable ex) {
        Throwable copyEx = (Throwable) Util.copyObject(ex, this._orb());
        if (copyEx instanceof ControlCenterException)
          throw (ControlCenterException) copyEx;
        throw Util.wrapException(copyEx);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  }

	/**
	 * Each call runs one of two paths. A collocated servant is called directly, with arguments,
	 * results and exceptions copied by value. Any other servant gets a marshalled IIOP request.
	 */
	public DataSourceDescriptor getDataSource(String path, Locale locale)
		throws RemoteException, ControlCenterAuthorizationException,
			ControlCenterResourceNotFoundException, ControlCenterException
	{
	    try
	    {
	        if (Util.isLocal(this))
	        {
            	// The operation name passed here must match the remote method name, and the
            	// servant must be a ControlCenterEJB.
            	ServantObject servant = _servant_preinvoke("getDataSource", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB 
                	: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            	if (servant == null)
            	{
            		// A null servant means the local object could not be used for this call, so
            		// the method starts over. On the second pass isLocal is checked again, and the
            		// call can then go out through the remote branch.
            		return getDataSource(path, locale);
            	}
	        	
	            DataSourceDescriptor result = null;
	            try
	            {
	                // copy args
	                Object copyIn[] = Util.copyObjects(new Object[] {path, locale}, _orb());
	                // The copies replace the parameters themselves, so the servant cannot change
	                // the caller's String or Locale objects. That keeps local calls behaving like
	                // calls that are marshalled by value.
	                path = ((java.lang.String) copyIn[0]);
	                locale = ((java.util.Locale) copyIn[1]);

	                result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) servant.servant).getDataSource(path, locale);
	                // The result is copied too, so the caller and the servant never share one
	                // mutable descriptor.
	                result = (com.torrovo.nxj.datasource.DataSourceDescriptor) Util.copyObject(result, _orb());
	                return result;
	            }
	            catch (Throwable ex)
	            {
	                // The exception is copied before it is rethrown, so the caller never holds the
	                // servant's own instance. The first matching instanceof wins, so a more
	                // specific type has to be tested before any supertype it extends.
	                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
	                if (exCopy instanceof ControlCenterAuthorizationException)
	                {
	                    throw (ControlCenterAuthorizationException) exCopy;
	                }
	                if (exCopy instanceof ControlCenterResourceNotFoundException)
	                {
	                	throw (ControlCenterResourceNotFoundException) exCopy;
	                }
	                if (exCopy instanceof ControlCenterException)
	                {
	                	throw (ControlCenterException) exCopy;
	                }
	                // Anything that is not a declared checked exception is wrapped, which keeps
	                // the signature's throws list exact.
	                throw Util.wrapException(exCopy);
	            }
	            finally
	            {
	                // This runs on every exit, including a rethrow, so every successful
	                // _servant_preinvoke is paired with exactly one postinvoke.
	                _servant_postinvoke(servant);
	            }
	        }
	        else // not a local stub
	        {
	            try
	            {
	                org.omg.CORBA_2_3.portable.InputStream in = null;
	                try
	                {
	                    // The second argument true marks the request as expecting a reply. The
	                    // write_value calls must follow the parameter order of the method, or the
	                    // server reads the wrong values.
	                    OutputStream out = (OutputStream) _request("getDataSource", true);
	                    // The Class argument fixes the type used for value marshalling, so it must
	                    // match the parameter's declared type.
	                    out.write_value(path, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
	                    out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));

	                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);

	                    // A normal reply holds only the return value, so it is read with the
	                    // declared return type.
	                    return (DataSourceDescriptor) in.read_value(class$com$unify$nxj$datasource$DataSourceDescriptor != null ? 
	                    	class$com$unify$nxj$datasource$DataSourceDescriptor : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));
	                }
	                catch (ApplicationException ex)
	                {
	                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
	                    String _id = in.read_string();
	                    // The reply body starts with the repository id string and is followed by
	                    // the marshalled exception value. The id must be read first, because
	                    // read_value is positioned after it.
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0"))
	                    {
	                        throw (ControlCenterAuthorizationException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
	                    }
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
	                    {
	                        throw (ControlCenterResourceNotFoundException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
	                    }
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
	                    {
	                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
	                    }
	                    // A repository id that this method does not declare cannot be thrown as a
	                    // checked type. It is reported as UnexpectedException, carrying the id as
	                    // its message.
	                    throw new UnexpectedException(_id);
	                }
	                catch (RemarshalException ex)
	                {
	                    // the request has to be sent again
	                    return getDataSource(path, locale);
	                }
	                finally
	                {
	                    // This runs on return, on throw and on retry. in is still null when
	                    // _invoke itself failed, and the reply is released either way.
	                    _releaseReply(in);
	                }
	            }
	            catch (SystemException ex)
	            {
	                // CORBA system exceptions become their RMI counterparts here, so callers only
	                // see RemoteException subclasses.
	                throw Util.mapSystemException(ex);
	            }
	        }
	    }
	    catch (Throwable th) { throw rethrow$(th); }
	}

	/**
	 * Follows the same two-path scheme as getDataSource. Only ControlCenterException can come back
	 * as a checked exception.
	 */
	public String[] getDataSourceNames(Locale locale)
		throws RemoteException, ControlCenterException
	{
	    try
	    {
	        if (Util.isLocal(this))
	        {
            	ServantObject servant = _servant_preinvoke("getDataSourceNames", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB 
                    	: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            	if (servant == null)
            	{
            		return getDataSourceNames(locale);
            	}

            	String result[] = null;
	            try
	            {
	                // copy args
	                locale = ((java.util.Locale) Util.copyObject(locale, _orb()));

	                result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) servant.servant).getDataSourceNames(locale);
	                // The String array is copied, so changing its elements does not reach the
	                // servant's array.
	                result = (String[]) Util.copyObject(result, _orb());
	                return result;
	            }
	            catch (Throwable ex)
	            {
	                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
	                if (exCopy instanceof ControlCenterException)
	                {
	                	throw (ControlCenterException) exCopy;
	                }
	                throw Util.wrapException(exCopy);
	            }
	            finally
	            {
	                _servant_postinvoke(servant);
	            }
	        }
	        else // not a local stub
	        {
	            try
	            {
	                org.omg.CORBA_2_3.portable.InputStream in = null;
	                try
	                {
	                    OutputStream out = (OutputStream) _request("getDataSourceNames", true);
	                    out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));

	                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);

	                    // The array type is looked up by its JVM descriptor name, because that
	                    // name is what names an array class.
	                    String result[] = (String[]) in.read_value(array$Ljava$lang$String != null ? 
	                    	array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
	                    return result;
	                }
	                catch (ApplicationException ex)
	                {
	                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
	                    String _id = in.read_string();
	                    // This is the only application exception id accepted for this operation.
	                    // Any other id falls through to UnexpectedException.
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
	                    {
	                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
	                    }
	                    throw new UnexpectedException(_id);
	                }
	                catch (RemarshalException ex)
	                {
	                    // the request has to be sent again
	                    return getDataSourceNames(locale);
	                }
	                finally
	                {
	                    _releaseReply(in);
	                }
	            }
	            catch (SystemException ex)
	            {
	                throw Util.mapSystemException(ex);
	            }
	        }
	    }
	    catch (Throwable th) { throw rethrow$(th); }
	}

	/**
	 * Follows the same two-path scheme as getDataSource, with ControlCenterLockTimeoutException as
	 * a second declared checked type.
	 */
	public ControlCenterProfile getDefaultControlCenterProfile(String username)
		throws RemoteException, ControlCenterException,
			ControlCenterLockTimeoutException
	{
	    try
	    {
	        if (Util.isLocal(this))
	        {
            	ServantObject servant = _servant_preinvoke("getDefaultControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB 
                	: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            	if (servant == null)
            	{
            		return getDefaultControlCenterProfile(username);
            	}
            	
            	ControlCenterProfile result = null;
	            try
	            {
	                // On the local path, username goes to the servant as is, without copyObject.
	                result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) servant.servant).getDefaultControlCenterProfile(username);
	                // The profile is copied before it is returned, so local callers get their own
	                // instance.
	                result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) Util.copyObject(result, _orb());
	                return result;
	            }
	            catch (Throwable ex)
	            {
	                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
	                // If ControlCenterLockTimeoutException extends ControlCenterException, this
	                // first test catches it and throws it as ControlCenterException. The later
	                // branch only fires otherwise.
	                if (exCopy instanceof ControlCenterException)
	                {
	                    throw (ControlCenterException) exCopy;
	                }
	                else if (exCopy instanceof ControlCenterLockTimeoutException)
	                {
	                    throw (ControlCenterLockTimeoutException) exCopy;
	                }
	                throw Util.wrapException(exCopy);
	            }
	            finally
	            {
	                _servant_postinvoke(servant);
	            }
	        }
	        else // not a local stub
	        {
	            try
	            {
	                org.omg.CORBA_2_3.portable.InputStream in = null;
	                try
	                {
	                    OutputStream out = (OutputStream) _request("getDefaultControlCenterProfile", true);
	                    out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
	                    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
	                    return (ControlCenterProfile) in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? 
	                    	class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
	                }
	                catch (ApplicationException ex)
	                {
	                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
	                    String _id = in.read_string();
	                    // The id string has to match exactly, including its version suffix. A
	                    // different suffix ends in UnexpectedException.
	                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
	                    {
	                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
	                    }
	                    else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
	                    {
	                        throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? 
	                        	class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
	                    }
	                    // An id matching neither branch ends here, after the reply stream has been
	                    // partly read.
	                    throw new UnexpectedException(_id);
	                }
	                catch (RemarshalException ex)
	                {
	                    // the request has to be sent again
	                    return getDefaultControlCenterProfile(username);
	                }
	                finally
	                {
	                    _releaseReply(in);
	                }
	            }
	            catch (SystemException ex)
	            {
	                throw Util.mapSystemException(ex);
	            }
	        }
	    }
	    catch (Throwable th) { throw rethrow$(th); }
	}

    public DisplayResponse getDisplayAdminMenu(String jsessionid, String language)
    throws ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException, RemoteException
    {
        try
        {
            if (Util.isLocal(this))
            {
                // The Class object for ControlCenterEJB is looked up once and then cached in the
                // static field for later calls.
                ServantObject servantObject = _servant_preinvoke("getDisplayAdminMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means local dispatch cannot be used this time, so the call starts
                // over and checks isLocal again.
                if (servantObject == null)
                    return getDisplayAdminMenu(jsessionid, language);
                try
                {
                    DisplayResponse result = ((ControlCenterEJB)servantObject.servant).getDisplayAdminMenu(jsessionid, language);
                    // The result is copied through the ORB so the caller gets pass-by-value
                    // semantics, as over the wire, and cannot change the servant's own object.
                    return (DisplayResponse)Util.copyObject(result, _orb());
                }
                catch (Throwable ex)
                {
                    // The thrown object is copied for the same reason, so the caller sees the same
                    // value semantics as in a remote call.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    // Only the declared checked exceptions are rethrown as they are; anything else
                    // goes through wrapException below.
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)exCopy;
                    throw Util.wrapException(exCopy);
                }
                finally
                {
                    // Every successful _servant_preinvoke must be matched by _servant_postinvoke,
                    // whatever the outcome, so this runs in finally.
                    _servant_postinvoke(servantObject);
                }
            }
            try
            {
                InputStream _in = null;
                try
                {
                    // The true flag marks a two-way request, so a reply is awaited and read below.
                    OutputStream _out = (OutputStream)_request("getDisplayAdminMenu", true);
                    // The arguments must be written in the order the server reads them: jsessionid
                    // first, then language.
                    _out.write_value(jsessionid, String.class);
                    _out.write_value(language, String.class);
                    _in = (InputStream)_invoke(_out);
                    return (DisplayResponse)_in.read_value(DisplayResponse.class);
                }
                catch (ApplicationException _ex)
                {
                    // On an application exception, the reply body starts with the repository id
                    // string, followed by the marshalled exception value.
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    // Each repository id is mapped back to its declared exception type; these ids
                    // must match what the server writes.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(ControlCenterException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                        throw (ControlCenterResourceNotFoundException)_in.read_value(ControlCenterResourceNotFoundException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)_in.read_value(ControlCenterLockTimeoutException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0"))
                        throw (ControlCenterInvalidSessionException)_in.read_value(ControlCenterInvalidSessionException.class);
                    // An id not listed here is not one of this method's declared exceptions, so it
                    // surfaces as UnexpectedException carrying the id.
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rm)
                {
                    // On a remarshal request the whole call is redone, including the locality
                    // check, so a forwarded target is followed.
                    return getDisplayAdminMenu(jsessionid, language);
                }
                finally
                {
                    // _in may still be null here if _request or _invoke failed; the reply is
                    // released in every case.
                    _releaseReply(_in);
                }
            }
            catch (SystemException _ex)
            {
                // CORBA system exceptions are converted into their RMI counterparts, such as
                // RemoteException subtypes, for the caller.
                throw Util.mapSystemException(_ex);
            }
        }
        catch (Throwable undeclared$)
        {
            // passes any throwable on unchanged
            throw rethrow$(undeclared$);
        }
    }

    public DisplayResponse getDisplayControlCenterDefaults(String jsessionId)
    throws ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException, RemoteException
    {
        try
        {
            if (Util.isLocal(this))
            {
                ServantObject servantObject = _servant_preinvoke("getDisplayControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means local dispatch is not available, so the call is retried and
                // may go remote.
                if (servantObject == null)
                    return getDisplayControlCenterDefaults(jsessionId);
                try
                {
                    DisplayResponse result = ((ControlCenterEJB)servantObject.servant).getDisplayControlCenterDefaults(jsessionId);
                    // The result is copied so the caller never shares the servant's
                    // DisplayResponse object.
                    return (DisplayResponse)Util.copyObject(result, _orb());
                }
                catch (Throwable ex)
                {
                    // The exception is copied before the type checks so the caller gets its own
                    // instance.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)exCopy;
                    throw Util.wrapException(exCopy);
                }
                finally
                {
                    // This pairs with _servant_preinvoke above and must run even when the servant
                    // throws.
                    _servant_postinvoke(servantObject);
                }
            }
            try
            {
                InputStream _in = null;
                try
                {
                    OutputStream _out = (OutputStream)_request("getDisplayControlCenterDefaults", true);
                    // jsessionId is the only argument, and it is written as a value of type
                    // String.
                    _out.write_value(jsessionId, String.class);
                    _in = (InputStream)_invoke(_out);
                    return (DisplayResponse)_in.read_value(DisplayResponse.class);
                }
                catch (ApplicationException _ex)
                {
                    // The reply carries the repository id first; the exception value is read only
                    // after a known id matches.
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(ControlCenterException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)_in.read_value(ControlCenterLockTimeoutException.class);
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0"))
                        throw (ControlCenterInvalidSessionException)_in.read_value(ControlCenterInvalidSessionException.class);
                    // Any other id is reported as UnexpectedException, since it is not declared by
                    // this method.
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rm)
                {
                    // On remarshal the call is retried from the start.
                    return getDisplayControlCenterDefaults(jsessionId);
                }
                finally
                {
                    // The reply stream is released even when _in is null or an exception was
                    // thrown.
                    _releaseReply(_in);
                }
            }
            catch (SystemException _ex)
            {
                throw Util.mapSystemException(_ex);
            }
        }
        catch (Throwable undeclared$)
        {
            // passes any throwable on unchanged
            throw rethrow$(undeclared$);
        }
    }

    public String getDefaultOrganization()
    throws ControlCenterException, RemoteException
    {
        try
        {
            if (Util.isLocal(this))
            {
                ServantObject servantObject = _servant_preinvoke("getDefaultOrganization", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant sends the call back through the locality check.
                if (servantObject == null)
                    return getDefaultOrganization();
                try
                {
                    // A String result needs no copy because String is immutable.
                    return ((ControlCenterEJB)servantObject.servant).getDefaultOrganization();
                }
                catch (Throwable ex)
                {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    throw Util.wrapException(exCopy);
                }
                finally
                {
                    // This balances _servant_preinvoke on every exit path.
                    _servant_postinvoke(servantObject);
                }
            }
            try
            {
                InputStream _in = null;
                try
                {
                    // With no arguments, the request is invoked directly and nothing is written to
                    // its stream.
                    _in = (InputStream)_invoke(_request("getDefaultOrganization", true));
                    return (String)_in.read_value(String.class);
                }
                catch (ApplicationException _ex)
                {
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    // ControlCenterException is the only declared application exception here.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(ControlCenterException.class);
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rm)
                {
                    // On remarshal the call is reissued from the start.
                    return getDefaultOrganization();
                }
                finally
                {
                    _releaseReply(_in);
                }
            }
            catch (SystemException _ex)
            {
                // System exceptions are mapped to their RMI equivalents.
                throw Util.mapSystemException(_ex);
            }
        }
        catch (Throwable undeclared$)
        {
            // passes any throwable on unchanged
            throw rethrow$(undeclared$);
        }
    }

   /**
    * Sends instanceName as a value and reads a DisplayResponse back; the three declared
    * application exceptions are rebuilt from their repository ids.
    */
   public DisplayResponse getDisplayControlCenterJASCredentials(String instanceName) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
      try {
         if (!Util.isLocal(this)) {
            try {
               InputStream in = null;
               try {
                  // The second argument asks for a response, so _invoke blocks until a reply or an
                  // exception arrives.
                  OutputStream out = (OutputStream)this._request("getDisplayControlCenterJASCredentials", true);
                  out.write_value(instanceName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  in = (InputStream)this._invoke(out);
                  return (DisplayResponse)in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
               } catch (ApplicationException appException) {
                  in = (InputStream)appException.getInputStream();
                  String id = in.read_string();
                  // The reply stream starts with the repository id of the thrown exception, so it
                  // must be read before the exception body and matched against the declared ids.
                  if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  }

                  if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                     throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                  }

                  if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                     throw (ControlCenterInvalidSessionException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                  }

                  // An id that matches none of the declared exceptions is reported as an
                  // UnexpectedException carrying that id, never as a checked application
                  // exception.
                  throw new UnexpectedException(id);
               } catch (RemarshalException remarshal) {
                  // the ORB asks for the request to be sent again
                  return this.getDisplayControlCenterJASCredentials(instanceName);
               } finally {
                  // Runs on every path, including success and the ApplicationException branch, so
                  // the reply stream is handed back to the ORB; in stays null if _invoke failed
                  // and nothing was read.
                  this._releaseReply(in);
               }
            } catch (SystemException systemException) {
               // CORBA system exceptions are converted to RemoteException subclasses here, so
               // callers see the java.rmi types declared on the interface.
               throw Util.mapSystemException(systemException);
            }
         } else {
            // When the target is in the same process, the servant is called directly instead of
            // marshalling; preinvoke must be paired with the postinvoke in the finally below.
            ServantObject servantObject = this._servant_preinvoke("getDisplayControlCenterJASCredentials", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (servantObject == null) {
               // A null servant means the local call cannot be made now; calling this method again
               // retries the whole dispatch, including the Util.isLocal check.
               return this.getDisplayControlCenterJASCredentials(instanceName);
            } else {
               try {
                  // The result is copied through the ORB so the caller gets by-value semantics, as
                  // a remote call would; changes to the returned object do not reach the servant's
                  // copy.
                  return (DisplayResponse)Util.copyObject(((ControlCenterEJB)servantObject.servant).getDisplayControlCenterJASCredentials(instanceName), this._orb());
               } catch (Throwable thrown) {
                  // The exception is copied too, for the same by-value reason; the instanceof
                  // checks below run on the copy, not on the original throwable.
                  Throwable exception = (Throwable)Util.copyObject(thrown, this._orb());
                  if (exception instanceof ControlCenterException) {
                     throw (ControlCenterException)exception;
                  } else if (exception instanceof ControlCenterLockTimeoutException) {
                     throw (ControlCenterLockTimeoutException)exception;
                  } else if (exception instanceof ControlCenterInvalidSessionException) {
                     throw (ControlCenterInvalidSessionException)exception;
                  } else {
                     // Anything that is not one of the three declared exceptions is wrapped by the
                     // ORB utility rather than thrown as is.
                     throw Util.wrapException(exception);
                  }
               } finally {
                  // Always releases the servant, even when the call or the copy throws.
                  this._servant_postinvoke(servantObject);
               }
            }
         }
      } catch (Throwable undeclared) {
         // rethrows any throwable unchanged without declaring it
         throw rethrow$(undeclared);
      }
   }

   /**
    * Same protocol as getDisplayControlCenterJASCredentials, differing only in the operation name
    * sent to the server and called on the servant.
    */
   public DisplayResponse getDisplayControlCenterLocaleMap(String instanceName) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
      try {
         if (!Util.isLocal(this)) {
            try {
               InputStream in = null;
               try {
                  OutputStream out = (OutputStream)this._request("getDisplayControlCenterLocaleMap", true);
                  out.write_value(instanceName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  in = (InputStream)this._invoke(out);
                  return (DisplayResponse)in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
               } catch (ApplicationException appException) {
                  in = (InputStream)appException.getInputStream();
                  // As above, the repository id precedes the exception body in the reply stream.
                  String id = in.read_string();
                  if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  }

                  if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                     throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                  }

                  if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                     throw (ControlCenterInvalidSessionException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                  }

                  throw new UnexpectedException(id);
               } catch (RemarshalException remarshal) {
                  // the ORB asks for the request to be sent again
                  return this.getDisplayControlCenterLocaleMap(instanceName);
               } finally {
                  // Releases the reply on every path, as in the credentials method.
                  this._releaseReply(in);
               }
            } catch (SystemException systemException) {
               throw Util.mapSystemException(systemException);
            }
         } else {
            // Local dispatch; preinvoke here must be matched by the postinvoke in the finally
            // below.
            ServantObject servantObject = this._servant_preinvoke("getDisplayControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (servantObject == null) {
               return this.getDisplayControlCenterLocaleMap(instanceName);
            } else {
               try {
                  // Copies the result through the ORB so local callers get the same by-value
                  // behaviour as remote ones.
                  return (DisplayResponse)Util.copyObject(((ControlCenterEJB)servantObject.servant).getDisplayControlCenterLocaleMap(instanceName), this._orb());
               } catch (Throwable thrown) {
                  Throwable exception = (Throwable)Util.copyObject(thrown, this._orb());
                  if (exception instanceof ControlCenterException) {
                     throw (ControlCenterException)exception;
                  } else if (exception instanceof ControlCenterLockTimeoutException) {
                     throw (ControlCenterLockTimeoutException)exception;
                  } else if (exception instanceof ControlCenterInvalidSessionException) {
                     throw (ControlCenterInvalidSessionException)exception;
                  } else {
                     throw Util.wrapException(exception);
                  }
               } finally {
                  this._servant_postinvoke(servantObject);
               }
            }
         }
      } catch (Throwable undeclared) {
         // rethrows any throwable unchanged without declaring it
         throw rethrow$(undeclared);
      }
   }

    /**
     * The server may answer with five user exceptions. Each is matched by repository id on the
     * remote path and by instanceof on the local path.
     */
    public DisplayResponse getDisplayEntryPointResourcePath(java.lang.String entryPointName, java.lang.String resourcePath) throws java.rmi.RemoteException, ControlCenterException, ControlCenterInvalidSessionException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterAuthorizationException {
        try {
            if (!Util.isLocal(this)) {//local alla ir JVM, kad tas objekts kuram tiek strādat - kuru var piekļūt
                try {
                    // _in stays null until _invoke returns or an ApplicationException supplies a
                    // stream. The finally block hands it to _releaseReply in either state.
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        
                        // The true flag asks for a reply, which this call needs to read a
                        // DisplayResponse or a user exception.
                        org.omg.CORBA_2_3.portable.OutputStream _out =
                            (org.omg.CORBA_2_3.portable.OutputStream)_request(
                                "getDisplayEntryPointResourcePath", true);
                        
                        // Arguments go into the stream in the order of the method signature:
                        // entryPointName, then resourcePath. The receiving side reads them in that
                        // order, so swapping these writes would swap the values it sees.
                        _out.write_value(entryPointName, class$java$lang$String != null ? class$java$lang$String :
                            (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(resourcePath, class$java$lang$String != null ? class$java$lang$String :
                            (class$java$lang$String = class$("java.lang.String")));
                        
                        // Returning from _invoke means a normal reply. A user exception arrives as
                        // ApplicationException, and transport failures arrive as SystemException.
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        
                        return (DisplayResponse)_in.read_value(
                            class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse :
                                (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$(
                                    "com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        
                    } catch (ApplicationException _ex) {
                        // The exception stream starts with the repository id string, followed by
                        // the exception value. The id has to be read first to choose the class for
                        // read_value.
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        // These ids end in "Ex:1.0", not the Java class name. They must match what
                        // the server writes byte for byte, or the reply falls through to
                        // UnexpectedException.
                        String _id = _in.read_string();
                        // the repository id tells which user exception the server sent
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException =
                                class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                            throw (ControlCenterInvalidSessionException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException =
                                class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException =
                                class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                            throw (ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException =
                                class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                            throw (ControlCenterAuthorizationException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException =
                                class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
                        }
                        // An id not listed above, including one declared by the server but not by
                        // this interface, reaches the caller as UnexpectedException carrying that
                        // id.
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rm) {
                        // RemarshalException means the ORB wants the request sent again, for
                        // example after a forward. Calling the method again builds a fresh request
                        // and rechecks isLocal.
                        return getDisplayEntryPointResourcePath(entryPointName, resourcePath);
                    } finally {
                        // Runs on success, on a thrown user exception and on remarshal, so the
                        // reply stream is handed back every time.
                        _releaseReply(_in);
                    }
                } catch (SystemException _ex) {
                    // CORBA system exceptions become java.rmi.RemoteException subtypes through
                    // Util, matching the RemoteException in the throws clause.
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // The operation name and the expected servant class are passed so the ORB can
                // return a servant usable in this JVM.
                ServantObject _so = _servant_preinvoke("getDisplayEntryPointResourcePath", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$(
                             "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                
                // A null ServantObject means no local servant can be used for this call. Calling
                // again re-enters through isLocal instead of casting a null servant.
                if (_so == null) {
                    return getDisplayEntryPointResourcePath(entryPointName,resourcePath);
                }
                
                try {
                    // The cast relies on the class passed to _servant_preinvoke. A servant of
                    // another type fails here with ClassCastException.
                    DisplayResponse _result = ((ControlCenterEJB)_so.servant).getDisplayEntryPointResourcePath(entryPointName, resourcePath);
                    // The result is copied with the stub's ORB so the caller gets by-value
                    // semantics, as on the remote path. Changes to the returned object do not
                    // reach the servant's own instance.
                    return (DisplayResponse)Util.copyObject(_result, _orb());
                } catch (Throwable _ex) {
                    // Exceptions are copied for the same reason as results. The copy, not the
                    // original, is tested and thrown.
                    Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                    // The first matching branch wins. If one of these exceptions subclasses
                    // another, the subclass test must come before its parent, or the parent branch
                    // would take it.
                    if (_exCopy instanceof ControlCenterException) {
                        throw (ControlCenterException)_exCopy;
                    } else if (_exCopy instanceof ControlCenterInvalidSessionException) {
                        throw (ControlCenterInvalidSessionException)_exCopy;
                    } else if (_exCopy instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)_exCopy;
                    } else if (_exCopy instanceof ControlCenterResourceNotFoundException) {
                        throw (ControlCenterResourceNotFoundException)_exCopy;
                    } else if (_exCopy instanceof ControlCenterAuthorizationException) {
                        throw (ControlCenterAuthorizationException)_exCopy;
                    }
                    // Any other Throwable, including runtime exceptions from the servant, goes
                    // through Util.wrapException.
                    throw Util.wrapException(_exCopy);
                } finally {
                    // Runs after every servant call, including the exception paths, pairing with
                    // _servant_preinvoke above. It is not reached when _so was null, because that
                    // path returns before this try.
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // Every Throwable from both paths, declared ones included, ends here and goes through
            // rethrow$.
            throw rethrow$(undeclared$);
        }

    }

    
    /**
     * This operation declares only ControlCenterException beside RemoteException. The id check and
     * the instanceof check therefore cover just that one type.
     */
    public DisplayResponse getDisplayGeneralProperties(java.lang.String entryPointName) throws ControlCenterException, java.rmi.RemoteException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
     
                        org.omg.CORBA_2_3.portable.OutputStream _out =
                            (org.omg.CORBA_2_3.portable.OutputStream)_request(
                                "getDisplayGeneralProperties", true);
                        
                        // The single String argument is written as a value of class String, the
                        // same way as in the two-argument method.
                        _out.write_value(entryPointName, class$java$lang$String != null ? class$java$lang$String :
                            (class$java$lang$String = class$("java.lang.String")));
                        
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        
                        return (DisplayResponse)_in.read_value(
                            class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse :
                                (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$(
                                    "com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        
                    } catch (ApplicationException _ex) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException =
                                class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        // Any user exception id other than ControlCenterException's arrives as
                        // UnexpectedException.
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rm) {
                        return getDisplayGeneralProperties(entryPointName);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException _ex) {
                    throw Util.mapSystemException(_ex);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getDisplayGeneralProperties", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$(
                             "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                
                // Same null-servant retry as in getDisplayEntryPointResourcePath.
                if (_so == null) {
                    return getDisplayGeneralProperties(entryPointName);
                }

                try {
                    DisplayResponse _result = ((ControlCenterEJB)_so.servant).getDisplayGeneralProperties(entryPointName);
                    return (DisplayResponse)Util.copyObject(_result, _orb());
                } catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                    // Only ControlCenterException is rethrown as itself. Everything else is
                    // wrapped.
                    if (_exCopy instanceof ControlCenterException) {
                        throw (ControlCenterException)_exCopy;
                    }
                    throw Util.wrapException(_exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }

    }

    
    /**
     * Two user exceptions are declared here: ControlCenterException and
     * ControlCenterInvalidSessionException.
     */
    public DisplayResponse getDisplayLicenseInfo(java.lang.String token) throws java.rmi.RemoteException, ControlCenterException, ControlCenterInvalidSessionException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        
                        org.omg.CORBA_2_3.portable.OutputStream _out =
                            (org.omg.CORBA_2_3.portable.OutputStream)_request(
                                "getDisplayLicenseInfo", true);
                        
                        // The token is sent as a String value. Its content is not checked in the
                        // stub.
                        _out.write_value(token, class$java$lang$String != null ? class$java$lang$String :
                            (class$java$lang$String = class$("java.lang.String")));
                        
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        
                        return (DisplayResponse)_in.read_value(
                            class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse :
                                (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$(
                                    "com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        
                    } catch (ApplicationException _ex) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException =
                                class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                            throw (ControlCenterInvalidSessionException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException =
                                class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        }
                        // Ids other than the two declared exceptions become UnexpectedException.
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rm) {
                        // Remarshal sends the whole request again with the same token.
                        return getDisplayLicenseInfo(token);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException _ex) {
                    throw Util.mapSystemException(_ex);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getDisplayLicenseInfo", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$(
                             "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                
                if (_so == null) {
                    // Same null-servant retry as in the other methods.
                    return getDisplayLicenseInfo(token);
                }

                try {
                    DisplayResponse _result = ((ControlCenterEJB)_so.servant).getDisplayLicenseInfo(token);
                    return (DisplayResponse)Util.copyObject(_result, _orb());
                } catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                    // The order follows the remote branch: ControlCenterException, then
                    // ControlCenterInvalidSessionException.
                    if (_exCopy instanceof ControlCenterException) {
                        throw (ControlCenterException)_exCopy;
                    } else if (_exCopy instanceof ControlCenterInvalidSessionException) {
                        throw (ControlCenterInvalidSessionException)_exCopy;
                    }
                    throw Util.wrapException(_exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }

    }

	/**
	 * Two-argument overload. Its operation name has no suffix for the extra int, so it stays
	 * distinct from the three-argument form.
	 */
	public DisplayResponse getDisplayMenu(String sessionId, String name) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException {
		try {
			// Util.isLocal decides the path on every call, not once per stub, because colocation
			// can change after the stub is made.
			if (!Util.isLocal(this)) {
				try {
					OutputStream _output = null;
					InputStream _input = null;

					try {
						// The operation name must match what the server-side skeleton dispatches
						// on, including the overload suffix. A mismatch leaves the request without
						// a matching method on the server.
						_output = (OutputStream) this
								._request("getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue", true);

						// Arguments are written in parameter order. The server reads them back in
						// the same order, so reordering these writes corrupts both strings.
						_output.write_value(sessionId, class$java$lang$String != null ? class$java$lang$String
								: (class$java$lang$String = class$("java.lang.String")));
						_output.write_value(name, class$java$lang$String != null ? class$java$lang$String
								: (class$java$lang$String = class$("java.lang.String")));

						// A declared application exception raised on the server comes back from
						// _invoke as ApplicationException, not as a normal reply.
						_input = (InputStream) this._invoke(_output);

						return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse) _input.read_value(
								class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null
										? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
										: (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
					} catch (org.omg.CORBA.portable.ApplicationException ex) {
						_input = (InputStream) ex.getInputStream();
						// The reply stream starts with the exception's repository ID, and the
						// exception value follows it. The ID has to be read first, before
						// read_value.
						String repository_id = _input.read_string();

						// Each ID ends in "Ex" while the Java class ends in "Exception". Only
						// these four IDs are recognised.
						if (repository_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
						} else {
							// Any other ID is reported as UnexpectedException carrying the raw ID,
							// so an exception added to the bean's throws clause needs a new branch
							// here.
							throw new UnexpectedException(repository_id);
						}
					} catch (org.omg.CORBA.portable.RemarshalException ex) {
						// The ORB asked for the request to be resent. The call is retried by
						// recursion with no retry limit in this method.
						return getDisplayMenu(sessionId, name);
					} finally {
						// _input is still null here if the request failed before any reply
						// arrived.
						this._releaseReply(_input);
					}
				} catch (org.omg.CORBA.SystemException ex) {
					// ORB system failures surface to the caller as java.rmi.RemoteException
					// subtypes.
					throw Util.mapSystemException(ex);
				}
			} else {
				// Colocated path: ask the ORB for the servant directly, expecting it to implement
				// ControlCenterEJB.
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke(
						"getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue",
						class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
								? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
								: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				// A null ServantObject means the servant can't be used in-process right now.
				// Calling this method again re-runs the isLocal check and may take the remote
				// path.
				if (_so == null) {
					return getDisplayMenu(sessionId, name);
				}

				try {
					com.torrovo.nxj.controlcenter.ejb.DisplayResponse _result;
					_result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant)
							.getDisplayMenu(sessionId, name);
					// The result is copied through the ORB to keep pass-by-value semantics.
					// Without this, caller and servant would share one DisplayResponse and each
					// could see the other's changes.
					return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					// Exceptions are copied for the same reason, before their type is tested.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) exCopy;
					// Anything not declared by this method, including runtime exceptions and
					// errors, goes through Util.wrapException.
					throw Util.wrapException(exCopy);
				} finally {
					// Must run on every exit, because it pairs with the successful
					// _servant_preinvoke above.
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			// Every Throwable from either path ends here, including the declared checked
			// exceptions thrown above.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Three-argument overload. It follows the same protocol as the two-argument form, plus a
	 * trailing int.
	 */
	public DisplayResponse getDisplayMenu(String sessionId, String displayName, int flags) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException {
		try {
			if (!Util.isLocal(this)) {
				try {
					OutputStream _output = null;
					InputStream _input = null;

					try {
						_output = (OutputStream) this
								._request("getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue__long", true);

						_output.write_value(sessionId, class$java$lang$String != null ? class$java$lang$String
								: (class$java$lang$String = class$("java.lang.String")));
						_output.write_value(displayName, class$java$lang$String != null ? class$java$lang$String
								: (class$java$lang$String = class$("java.lang.String")));
						// A Java int goes on the wire as a 32-bit CORBA long and must follow both
						// strings. For example, flags = 3 is written as four bytes after
						// displayName.
						_output.write_long(flags);

						_input = (InputStream) this._invoke(_output);

						return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse) _input.read_value(
								class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null
										? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
										: (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
					} catch (org.omg.CORBA.portable.ApplicationException ex) {
						// Declared server exceptions arrive here, with the repository ID ahead of
						// the value.
						_input = (InputStream) ex.getInputStream();
						String repository_id = _input.read_string();

						if (repository_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
						} else {
							// Unknown repository IDs are reported as UnexpectedException carrying
							// the raw ID.
							throw new UnexpectedException(repository_id);
						}
					} catch (org.omg.CORBA.portable.RemarshalException ex) {
						// Resend requested by the ORB. The call is retried recursively with the
						// same three arguments.
						return getDisplayMenu(sessionId, displayName, flags);
					} finally {
						// _input is null if no reply was received.
						this._releaseReply(_input);
					}
				} catch (org.omg.CORBA.SystemException ex) {
					throw Util.mapSystemException(ex);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke(
						"getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue__long",
						class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
								? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
								: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if (_so == null) {
					// No usable colocated servant, so the call re-dispatches through this stub.
					return getDisplayMenu(sessionId, displayName, flags);
				}

				try {
					com.torrovo.nxj.controlcenter.ejb.DisplayResponse _result;
					_result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant)
							.getDisplayMenu(sessionId, displayName, flags);
					// The returned value is copied so the caller never holds the servant's own
					// DisplayResponse.
					return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) exCopy;
					// Undeclared throwables are wrapped rather than rethrown as they are.
					throw Util.wrapException(exCopy);
				} finally {
					// Always released, matching the _servant_preinvoke above.
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

  /**
   * Remote call for the display menu list. The one string argument is sent as a value type, so a
   * null string can be marshalled.
   */
  public DisplayResponse getDisplayMenuList(String s) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
    try {
      if(!Util.isLocal(this)) {
        try {
          InputStream in = null;

          try {
            OutputStream out = (OutputStream)this._request("getDisplayMenuList", true);
            // Each Class is loaded once and cached in its static field, and the stream uses it to
            // marshal the value by type.
            out.write_value(s, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
            in = (InputStream)this._invoke(out);
            return (DisplayResponse)in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null?class$com$unify$nxj$controlcenter$ejb$DisplayResponse:(class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
          } catch (ApplicationException appException) {
            in = (InputStream)appException.getInputStream();
            // The exception body begins with its repository id string, which must be read first so
            // the following value is decoded as the right exception class.
            String id = in.read_string();
            if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
              throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
              throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
              throw (ControlCenterInvalidSessionException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
            } else {
              // An id that matches none of the declared exceptions becomes an UnexpectedException
              // carrying that id.
              throw new UnexpectedException(id);
            }
          } catch (RemarshalException remarshal) {
            // A RemarshalException asks for the request to be sent again, so the whole call is
            // repeated with the same argument, and the new result or exception is passed on.
            return this.getDisplayMenuList(s);
          } finally {
            // The reply stream is released on every path, including error and retry. It may still
            // be null here when the request failed before a reply arrived.
            this._releaseReply(in);
          }
        } catch (SystemException systemException) {
          // CORBA system exceptions are turned into RemoteException subclasses, so callers only
          // see the RMI exception model.
          throw Util.mapSystemException(systemException);
        }
      } else {
        // A co-located target is checked against ControlCenterEJB, the interface the servant is
        // cast to below.
        ServantObject servantObject = this._servant_preinvoke("getDisplayMenuList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // When preinvoke yields no servant the call is retried from the top, where Util.isLocal is
        // checked again and may now pick the remote path.
        if(servantObject == null) {
          return this.getDisplayMenuList(s);
        } else {
          try {
            // The servant's result is copied through the ORB, so a co-located caller gets the same
            // by-value semantics as a remote one and cannot change objects the servant still
            // holds.
            return (DisplayResponse)Util.copyObject(((ControlCenterEJB)servantObject.servant).getDisplayMenuList(s), this._orb());
          } catch (Throwable thrown) {
            // The thrown object is copied through the ORB before the type checks, so the caller
            // never shares exception state with the servant, as with a real remote call.
            Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
            if(copied instanceof ControlCenterException) {
              throw (ControlCenterException)copied;
            } else if(copied instanceof ControlCenterLockTimeoutException) {
              throw (ControlCenterLockTimeoutException)copied;
            } else if(copied instanceof ControlCenterInvalidSessionException) {
              throw (ControlCenterInvalidSessionException)copied;
            } else {
              throw Util.wrapException(copied);
            }
          } finally {
            // Postinvoke runs in finally so the servant taken by preinvoke is released even when
            // the bean throws.
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable undeclared$) {
      // Any throwable not already rethrown as a declared type is handed to rethrow$, so checked
      // exceptions outside the throws clause still leave this method.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same call pattern as getDisplayMenuList, with three string arguments written in order s, s1,
   * s2. The receiving side reads them in that same order.
   */
  public DisplayResponse getDisplayPackageDeploymentOptions(String s, String s1, String s2) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
    try {
      if(!Util.isLocal(this)) {
        try {
          InputStream in = null;

          try {
            OutputStream out = (OutputStream)this._request("getDisplayPackageDeploymentOptions", true);
            out.write_value(s, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
            out.write_value(s1, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
            out.write_value(s2, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
            in = (InputStream)this._invoke(out);
            return (DisplayResponse)in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null?class$com$unify$nxj$controlcenter$ejb$DisplayResponse:(class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
          } catch (ApplicationException appException) {
            in = (InputStream)appException.getInputStream();
            String id = in.read_string();
            // Each declared exception has its own repository id. Adding a throws clause to the
            // interface needs a matching branch here and in the local path.
            if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
              throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
              throw (ControlCenterResourceAlreadyExistsException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
              throw (ControlCenterValidationException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
              throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
              throw (ControlCenterInvalidSessionException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
            } else {
              throw new UnexpectedException(id);
            }
          } catch (RemarshalException remarshal) {
            // On remarshal the call is resent with all three arguments unchanged.
            return this.getDisplayPackageDeploymentOptions(s, s1, s2);
          } finally {
            this._releaseReply(in);
          }
        } catch (SystemException systemException) {
          throw Util.mapSystemException(systemException);
        }
      } else {
        ServantObject servantObject = this._servant_preinvoke("getDisplayPackageDeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if(servantObject == null) {
          return this.getDisplayPackageDeploymentOptions(s, s1, s2);
        } else {
          try {
            return (DisplayResponse)Util.copyObject(((ControlCenterEJB)servantObject.servant).getDisplayPackageDeploymentOptions(s, s1, s2), this._orb());
          } catch (Throwable thrown) {
            Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
            // These instanceof checks follow the declared order. A subclass relation between these
            // exception types would make an earlier branch catch it first.
            if(copied instanceof ControlCenterException) {
              throw (ControlCenterException)copied;
            } else if(copied instanceof ControlCenterResourceAlreadyExistsException) {
              throw (ControlCenterResourceAlreadyExistsException)copied;
            } else if(copied instanceof ControlCenterValidationException) {
              throw (ControlCenterValidationException)copied;
            } else if(copied instanceof ControlCenterLockTimeoutException) {
              throw (ControlCenterLockTimeoutException)copied;
            } else if(copied instanceof ControlCenterInvalidSessionException) {
              throw (ControlCenterInvalidSessionException)copied;
            } else {
              // Undeclared throwables from the servant are wrapped, so the caller sees them as
              // they would over the wire.
              throw Util.wrapException(copied);
            }
          } finally {
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

    /**
     * This method sends one string and returns a DisplayResponse. It uses the remote ORB path when
     * the stub is not co-located, and otherwise calls the servant directly with copied results.
     */
    public com.torrovo.nxj.controlcenter.ejb.DisplayResponse getDisplayPackageList(java.lang.String value) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException{
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // The true flag asks for a reply, which the read after _invoke depends on.
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getDisplayPackageList",true);
                    // Arguments are written in the exact order the server reads them. Reordering
                    // these writes would corrupt the call.
                    out.write_value(value,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                    // The reply value is read with DisplayResponse as the expected type. The
                    // server must write a value compatible with it.
                    return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)in.read_value(((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse"))));

                } catch(org.omg.CORBA.portable.ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    // The reply carries the repository id first and the exception value after it.
                    // The id has to be read before the value so the right type is unmarshalled.
                    String id = in.read_string();
                    // These ids must match the ones the server writes for each declared exception.
                    // A mismatch falls through to UnexpectedException and loses the original type.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                    }

                    // An id this method does not declare is reported as UnexpectedException
                    // carrying that id. The caller gets a RemoteException subtype rather than the
                    // server's exception.
                    throw new java.rmi.UnexpectedException(id);
                } catch(org.omg.CORBA.portable.RemarshalException ex) {
                    // The ORB asks for the request to be marshalled again, for example after a
                    // location forward. So the whole call is repeated through recursion, with the
                    // same arguments. The shown code sets no limit on how many times this can
                    // happen.
                    return getDisplayPackageList(value);
                }
                finally {
                    // Here in can still be null, when the failure came before a reply existed. It
                    // is released in finally on every path, including a rethrow or a remarshal
                    // retry.
                    this._releaseReply(in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // CORBA system exceptions are turned into RemoteException subtypes, as the RMI
                // interface declares.
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else 
        {
            org.omg.CORBA.portable.ServantObject servantObject = _servant_preinvoke("getDisplayPackageList",((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            // A null servant means the local call cannot go ahead here. Calling the method again
            // re-runs the isLocal check, which can send the call down the remote path instead.
            if (servantObject == null) return getDisplayPackageList(value);
            try {
                // The result is copied through the ORB so the caller gets pass-by-value behaviour,
                // as a remote caller would. Without the copy, changes the caller makes would reach
                // objects the servant still holds.
                return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)servantObject.servant).getDisplayPackageList(value), _orb());
            } catch(java.lang.Throwable _ex) {
                // The thrown object is copied for the same reason, so the caller never shares the
                // servant's exception instance.
                java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex, _orb());
                // The instanceof checks run in this order. If one of these exception types
                // extended another, the first matching branch would win, so keep the order the
                // same as in the remote path.
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_exCopy;
                } else
                throw javax.rmi.CORBA.Util.wrapException(_exCopy);
            } finally {
                // This must pair with _servant_preinvoke on every exit, normal or thrown, so it
                // stays in finally.
                _servant_postinvoke(servantObject);
            }
        }
    }


    /**
     * This method sends three strings in order first, second, third, and returns a
     * DisplayResponse. It declares five checked exception types, and each path maps them back to
     * their own types.
     */
    public com.torrovo.nxj.controlcenter.ejb.DisplayResponse getDisplayPackageRedeploymentOptions(java.lang.String first, java.lang.String second, java.lang.String third) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException{
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getDisplayPackageRedeploymentOptions",true);
                    // The write order first, second, third is part of the wire contract with the
                    // server.
                    out.write_value(first,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    out.write_value(second,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    out.write_value(third,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                    return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)in.read_value(((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse"))));

                } catch(org.omg.CORBA.portable.ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    // The id is read before the value, as in the other methods. Each of the five
                    // declared ids maps to one exception type.
                    String id = in.read_string();
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                    }

                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException"))));
                    }

                    throw new java.rmi.UnexpectedException(id);
                } catch(org.omg.CORBA.portable.RemarshalException ex) {
                    // A remarshal request repeats the call with the same three arguments, with no
                    // limit on retries.
                    return getDisplayPackageRedeploymentOptions(first,second,third);
                }
                finally {
                    this._releaseReply(in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else 
        {
            org.omg.CORBA.portable.ServantObject servantObject = _servant_preinvoke("getDisplayPackageRedeploymentOptions",((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            // A null servant sends the call back through the isLocal check.
            if (servantObject == null) return getDisplayPackageRedeploymentOptions(first,second,third);
            try {
                // The result is copied so the caller never shares objects with the servant.
                return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)servantObject.servant).getDisplayPackageRedeploymentOptions(first,second,third), _orb());
            } catch(java.lang.Throwable _ex) {
                // The exception copy keeps pass-by-value behaviour for errors too.
                java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex, _orb());
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_exCopy;
                } else
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)_exCopy;
                } else
                throw javax.rmi.CORBA.Util.wrapException(_exCopy);
            } finally {
                // This always pairs with the preinvoke call above, whatever the outcome.
                _servant_postinvoke(servantObject);
            }
        }
    }


    /**
     * This method sends two strings and declares only ControlCenterException besides
     * RemoteException. Every other id or throwable becomes an unexpected or wrapped exception.
     */
    public com.torrovo.nxj.controlcenter.ejb.DisplayResponse getDisplayRole(java.lang.String first, java.lang.String second) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException{
        if (!javax.rmi.CORBA.Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getDisplayRole",true);
                    // The write order first, then second, must match the server's read order.
                    out.write_value(first,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    out.write_value(second,((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                    return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)in.read_value(((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse"))));

                } catch(org.omg.CORBA.portable.ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    String id = in.read_string();
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    }

                    // Any id other than ControlCenterEx ends here as UnexpectedException.
                    throw new java.rmi.UnexpectedException(id);
                } catch(org.omg.CORBA.portable.RemarshalException ex) {
                    // A remarshal request retries with the same arguments.
                    return getDisplayRole(first,second);
                }
                finally {
                    // The reply stream is released on every path, and in may still be null here.
                    this._releaseReply(in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw javax.rmi.CORBA.Util.mapSystemException(ex);
            }
        }
        else 
        {
            org.omg.CORBA.portable.ServantObject servantObject = _servant_preinvoke("getDisplayRole",((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            // A null servant re-enters the method so the locality check can run again.
            if (servantObject == null) return getDisplayRole(first,second);
            try {
                // The result is copied through the ORB so the caller never shares it with the
                // servant.
                return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse)javax.rmi.CORBA.Util.copyObject(((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)servantObject.servant).getDisplayRole(first,second), _orb());
            } catch(java.lang.Throwable _ex) {
                java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex, _orb());
                if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exCopy;
                } else
                throw javax.rmi.CORBA.Util.wrapException(_exCopy);
            } finally {
                _servant_postinvoke(servantObject);
            }
        }
    }

	/**
	 * Declared exceptions from the bean are thrown as themselves; ORB system exceptions become
	 * RemoteException through Util.mapSystemException.
	 */
	public DisplayResponse getDisplayState(String arg0) throws RemoteException,
			ControlCenterException, ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterInvalidSessionException {
		try {
			if (Util.isLocal(this)) {
				// The operation name must match the one used in the remote request below; a
				// mismatch would make the local and remote paths reach different operations.
				ServantObject so = ((ObjectImpl) this)._servant_preinvoke("getDisplayState__CORBA_WStringValue", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
						: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

				// A null servant means the local call cannot be made now, so the method calls
				// itself again; each retry repeats the isLocal check and may take the remote path.
				if (so == null) {
					return getDisplayState(arg0);
				}
				try {
					DisplayResponse result = ((ControlCenterEJB) so.servant)
							.getDisplayState(arg0);
					// The result is copied through the ORB so the caller gets pass-by-value
					// meaning even when the bean lives in the same JVM, and cannot change the
					// servant's object.
					return (DisplayResponse) Util.copyObject(result, ((ObjectImpl) this)._orb());
				} catch (Throwable ex) {
					// The thrown exception is copied for the same reason as the result, before its
					// type is tested, so the tests see the copy.
					Throwable exCopy = (Throwable) Util.copyObject(ex, ((ObjectImpl) this)._orb());
					if (exCopy instanceof ControlCenterException) {
						throw (ControlCenterException) exCopy;
					}
					if (exCopy instanceof ControlCenterResourceNotFoundException) {
						throw (ControlCenterResourceNotFoundException) exCopy;
					}
					if (exCopy instanceof ControlCenterLockTimeoutException) {
						throw (ControlCenterLockTimeoutException) exCopy;
					}
					if (exCopy instanceof ControlCenterInvalidSessionException) {
						throw (ControlCenterInvalidSessionException) exCopy;
					}
					// Any other throwable, including runtime errors from the servant, is wrapped
					// by Util so it reaches the caller as a remote-style exception.
					throw Util.wrapException(exCopy);
				} finally {
					((ObjectImpl) this)._servant_postinvoke(so);
				}
			}
			try {
				InputStream in = null;
				try {
					// The true argument asks for a reply, which this call needs to read the
					// DisplayResponse or an exception.
					OutputStream _out = (OutputStream) ((ObjectImpl) this)._request(
							"getDisplayState__CORBA_WStringValue", true);
					// The string is written as a value type, so a null argument can be marshalled
					// rather than failing as a plain string would.
					_out
							.write_value(
									arg0,
									(class$java$lang$String != null ? class$java$lang$String
											: (class$java$lang$String = class$("java.lang.String"))));
					in = (org.omg.CORBA_2_3.portable.InputStream) ((ObjectImpl) this)._invoke(_out);
					return (DisplayResponse) in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
									: (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
				} catch (ApplicationException ex) {
					in = (org.omg.CORBA_2_3.portable.InputStream) ex
							.getInputStream();
					String id = in.read_string();
					// The reply body begins with the repository id of the thrown exception, so it
					// must be read before the value itself; the id picks which class to unmarshal.
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
						throw (ControlCenterException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")){
						// Reads the exception body only when the repository id matches exactly;
						// any other id falls through to UnexpectedException, so the id strings
						// must stay in step with the server's exception ids.
						throw (ControlCenterResourceNotFoundException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
						throw (ControlCenterLockTimeoutException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")){
						throw (ControlCenterInvalidSessionException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
					}
					// An application exception whose id matches none of the declared ones is
					// reported to the caller as UnexpectedException carrying that id.
					throw new UnexpectedException(id);
				} catch (RemarshalException ex) {
					// the ORB asked for the request to be sent again
					return getDisplayState(arg0);
				} finally {
					((ObjectImpl) this)._releaseReply(in);
				}
			} catch (SystemException ex) {
				// Turns the CORBA system exception into the matching RemoteException subtype for
				// the caller.
				throw Util.mapSystemException(ex);
			}
		} catch (Throwable undeclared$) {
			// Passes on any throwable from above unchanged by type, so checked exceptions not
			// listed in the throws clause can still leave the method.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Same flow as the one-argument form; both strings are written in order, arg0 then arg1, and
	 * the server reads them in that order.
	 */
	public DisplayResponse getDisplayState(String arg0, String arg1)
			throws RemoteException, ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterInvalidSessionException {
		try {
			if (Util.isLocal(this)) {
				ServantObject so = ((ObjectImpl) this)._servant_preinvoke(
						"getDisplayState__CORBA_WStringValue__CORBA_WStringValue",
						(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
								: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

				// Same retry as in the one-argument form when no local servant is available.
				if (so == null) {
					return getDisplayState(arg0, arg1);
				}
				try {
					DisplayResponse result = ((ControlCenterEJB) so.servant)
							.getDisplayState(arg0, arg1);
					return (DisplayResponse) Util.copyObject(result, ((ObjectImpl) this)._orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, ((ObjectImpl) this)._orb());
					if (exCopy instanceof ControlCenterException) {
						throw (ControlCenterException) exCopy;
					}
					if (exCopy instanceof ControlCenterResourceNotFoundException) {
						throw (ControlCenterResourceNotFoundException) exCopy;
					}
					if (exCopy instanceof ControlCenterLockTimeoutException) {
						throw (ControlCenterLockTimeoutException) exCopy;
					}
					if (exCopy instanceof ControlCenterInvalidSessionException) {
						throw (ControlCenterInvalidSessionException) exCopy;
					}
					throw Util.wrapException(exCopy);
				} finally {
					((ObjectImpl) this)._servant_postinvoke(so);
				}
			}
			try {
				InputStream in = null;
				try {
					OutputStream _out = (OutputStream) ((ObjectImpl) this)._request(
							"getDisplayState__CORBA_WStringValue__CORBA_WStringValue",
							true);
					// Arguments must be written in declaration order; swapping them would swap the
					// values the bean receives.
					_out
							.write_value(
									arg0,
									(class$java$lang$String != null ? class$java$lang$String
											: (class$java$lang$String = class$("java.lang.String"))));
					_out
							.write_value(
									arg1,
									(class$java$lang$String != null ? class$java$lang$String
											: (class$java$lang$String = class$("java.lang.String"))));
					in = (org.omg.CORBA_2_3.portable.InputStream) ((ObjectImpl) this)._invoke(_out);
					return (DisplayResponse) in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
							: (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse"))));
				} catch (ApplicationException ex) {
					in = (org.omg.CORBA_2_3.portable.InputStream) ex
							.getInputStream();
					String id = in.read_string();
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
						throw (ControlCenterException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")){
						throw (ControlCenterResourceNotFoundException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
						throw (ControlCenterLockTimeoutException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")){
						throw (ControlCenterInvalidSessionException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
					}
					throw new UnexpectedException(id);
				} catch (RemarshalException ex) {
					// the ORB asked for the request to be sent again
					return getDisplayState(arg0, arg1);
				} finally {
					((ObjectImpl) this)._releaseReply(in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Returns the home of this bean; no application exceptions are declared, so any reply of that
	 * kind becomes UnexpectedException.
	 */
	public javax.ejb.EJBHome getEJBHome() throws java.rmi.RemoteException {
		try {
			if (Util.isLocal(this)) {
				// Preinvoke checks against EJBObject, the interface that declares getEJBHome.
				ServantObject so = ((ObjectImpl) this)._servant_preinvoke("_get_EJBHome",
						class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject
								: (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));

				if (so == null) {
					return getEJBHome();
				}
				try {
					EJBHome result = ((javax.ejb.EJBObject) so.servant)
							.getEJBHome();
					return (javax.ejb.EJBHome) Util.copyObject(result, ((ObjectImpl) this)._orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, ((ObjectImpl) this)._orb());
					// With no declared exceptions, every throwable from the local servant is
					// wrapped.
					throw Util.wrapException(exCopy);
				} finally {
					((ObjectImpl) this)._servant_postinvoke(so);
				}
			}
			try {
				org.omg.CORBA.portable.InputStream in = null;
				try {
					in = ((ObjectImpl) this)._invoke(((ObjectImpl) this)._request(
							"_get_EJBHome", true));
					// The home arrives as an object reference, not a value, so read_Object is used
					// with EJBHome as the expected type.
					return (javax.ejb.EJBHome) in
							.read_Object((class$javax$ejb$EJBHome != null ? class$javax$ejb$EJBHome
									: (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome"))));
				} catch (ApplicationException ex) {
					in = ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				} catch (RemarshalException ex) {
					// the ORB asked for the request to be sent again
					return getEJBHome();
				} finally {
					((ObjectImpl) this)._releaseReply(in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

    public java.lang.String getEntryPointResourcePath(java.lang.String arg0,
            java.lang.String arg1) throws java.rmi.RemoteException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException {
        if (!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The operation name must match the name the server-side skeleton dispatches
                    // on; the true flag requests a reply.
                    OutputStream $out = (OutputStream) _request(
                            "getEntryPointResourcePath", true);
                    // Arguments are written in declaration order, and the server reads them back
                    // in that same order, so the write order must not change.
                    $out.write_value(arg0,
                            (class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(arg1,
                            (class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                    // Sends the request and blocks for the reply; a user exception arrives as
                    // ApplicationException, a retry request as RemarshalException.
                    $in = (InputStream) _invoke($out);
                    return (java.lang.String) $in
                            .read_value((class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));

                } catch (ApplicationException $ex) {
                    // The reply body of a user exception starts with its repository id string,
                    // which must be read before the exception value itself.
                    $in = (InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    // Repository ids are matched exactly; an id that matches none of the declared
                    // exceptions falls through to UnexpectedException carrying that id.
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
                    }
                    // Reached only for a user exception this method does not declare, so the
                    // caller sees it as a RemoteException subtype rather than a checked type it
                    // cannot catch.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // The ORB asks for the request to be sent again, for example after a location
                    // forward, so the whole call is re-marshalled from scratch by recursing with
                    // the same arguments.
                    return getEntryPointResourcePath(arg0, arg1);
                } finally {
                    // Runs on success, on mapped exceptions and on retry; $in may still be null if
                    // the failure came before a reply was read.
                    _releaseReply($in);
                }
            } catch (SystemException $sysEx) {
                // CORBA system exceptions are translated into the corresponding
                // java.rmi.RemoteException so callers only deal with RMI exception types.
                throw Util.mapSystemException($sysEx);
            }
        } else {
            // Passing the bean interface lets the ORB check that the local servant can be invoked
            // through ControlCenterEJB before the cast below.
            ServantObject $so = _servant_preinvoke(
                    "getEntryPointResourcePath",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant means the local fast path is unavailable for this call, so the method
            // re-enters itself and Util.isLocal is evaluated again, which may route it over the
            // remote path.
            if ($so == null) {
                return getEntryPointResourcePath(arg0, arg1);
            }
            try {
                // The String result is returned without Util.copyObject; Strings are immutable, so
                // sharing the instance cannot expose bean state the way a mutable result would.
                return ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) $so.servant)
                        .getEntryPointResourcePath(arg0, arg1);
            } catch (Throwable $ex) {
                // The exception is copied before rethrowing so the caller gets the same by-value
                // copy it would receive over the wire, not the servant's own instance.
                $ex = (Throwable) Util.copyObject($ex, _orb());
                // The first matching instanceof branch wins, so if any of these types extend
                // another, the more specific one must be tested before its supertype.
                if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) $ex;
                } else {
                    // Anything not declared, including runtime exceptions and errors, is wrapped
                    // so the local path fails with the same exception types as the remote path.
                    throw Util.wrapException($ex);
                }
            } finally {
                // Always paired with _servant_preinvoke once a servant was obtained, even when the
                // bean call throws.
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Same remote/local dispatch as getEntryPointResourcePath, with no arguments and
     * ControlCenterException as the only declared application exception.
     */
    public com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties getGeneralProperties()
            throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
            java.rmi.RemoteException {
        if (!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // With no arguments to write, the request is invoked directly without keeping
                    // a reference to the output stream.
                    $in = (InputStream) _invoke(_request("getGeneralProperties",
                            true));
                    return (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) $in
                            .read_value((class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties
                                    : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
                } catch (ApplicationException $ex) {
                    $in = (InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    // Any user exception other than ControlCenterException ends up here as
                    // UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    // Retries the whole call after a remarshal request from the ORB.
                    return getGeneralProperties();
                } finally {
                    _releaseReply($in);
                }
            } catch (SystemException $sysEx) {
                throw Util.mapSystemException($sysEx);
            }
        } else {
            ServantObject $so = _servant_preinvoke(
                    "getGeneralProperties",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if ($so == null) {
                // No local servant was available, so the call re-enters itself and is dispatched
                // again.
                return getGeneralProperties();
            }
            try {
                // The servant's result is copied through the ORB so a local caller cannot mutate
                // objects the bean still holds, matching remote pass-by-value semantics.
                return (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) Util
                        .copyObject(
                                ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) $so.servant)
                                        .getGeneralProperties(), _orb());
            } catch (Throwable $ex) {
                $ex = (Throwable) Util.copyObject($ex, _orb());
                if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $ex;
                } else {
                    throw Util.wrapException($ex);
                }
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    /**
     * Same remote/local dispatch as getEntryPointResourcePath, but declares only the general,
     * lock-timeout and not-found application exceptions.
     */
    public com.torrovo.nxj.controlcenter.data.ControlCenterProfile getGroupControlCenterProfile(
            java.lang.String arg0, java.lang.String arg1)
            throws java.rmi.RemoteException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException,
            com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException {
        if (!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    OutputStream $out = (OutputStream) _request(
                            "getGroupControlCenterProfile", true);
                    // Both String arguments go out in declaration order to match the server-side
                    // read order.
                    $out.write_value(arg0,
                            (class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(arg1,
                            (class$java$lang$String != null) ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                    $in = (InputStream) _invoke($out);
                    return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) $in
                            .read_value((class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile
                                    : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                } catch (ApplicationException $ex) {
                    $in = (InputStream) $ex.getInputStream();
                    String _id = $in.read_string();
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id
                                    .equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $in
                                .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    }
                    // Session and authorization exceptions are not declared here, so their ids
                    // also end up as UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException $rm) {
                    return getGroupControlCenterProfile(arg0, arg1);
                } finally {
                    _releaseReply($in);
                }
            } catch (SystemException $sysEx) {
                throw Util.mapSystemException($sysEx);
            }
        } else {
            ServantObject $so = _servant_preinvoke(
                    "getGroupControlCenterProfile",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if ($so == null) {
                return getGroupControlCenterProfile(arg0, arg1);
            }
            try {
                // The returned profile is copied so a local caller gets its own instance, as it
                // would over the remote path.
                return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) Util
                        .copyObject(
                                ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) $so.servant)
                                        .getGroupControlCenterProfile(arg0,
                                                arg1), _orb());
            } catch (Throwable $ex) {
                // The exception is copied before it is classified, so the caller never holds the
                // servant's own instance.
                $ex = (Throwable) Util.copyObject($ex, _orb());
                if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $ex;
                } else if ($ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $ex;
                } else {
                    throw Util.wrapException($ex);
                }
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

    public String[] getGroups( Locale arg0 ) throws RemoteException, ControlCenterException {
        String[] _result;
        InputStream _in=null;
        OutputStream _out;
        try {
            // The local path still copies arguments and results through Util.copyObject, so
            // callers keep pass-by-value semantics. Neither side can then change the other's
            // objects.
            if( Util.isLocal( this ) ) {
                ServantObject _so = _servant_preinvoke( "getGroups", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB" ) ) );
                // A null servant means the local call cannot go ahead, so the whole method is
                // entered again and the locality check is redone.
                if( _so==null ) {
                    return getGroups( arg0 );
                } else {
                    try {
                        // The Locale is copied before the servant sees it, so changes the bean
                        // makes never reach the caller's object.
                        Locale _arg0_copy = (Locale)Util.copyObject( arg0, _orb() );
                        String[] _result2 = ( (ControlCenterEJB)_so.servant ).getGroups( _arg0_copy );
                        _result = (String[])Util.copyObject( _result2, _orb() );
                        return _result;
                    } catch( Throwable _ex ) {
                        // The exception is copied for the same reason as the arguments. Only the
                        // declared checked types are rethrown as they are; anything else goes to
                        // Util.wrapException.
                        Throwable _exCopy = (Throwable)Util.copyObject( _ex, _orb() );
                        if( _exCopy instanceof ControlCenterException ) throw (ControlCenterException)_exCopy;
                        throw Util.wrapException( _exCopy );
                    } finally {
                        // This must pair with the _servant_preinvoke above on every exit path,
                        // including thrown exceptions.
                        _servant_postinvoke( _so );
                    }
                }
            }
            try {
                try {
                    // The operation name must match the one the server side dispatches on. The
                    // true flag asks for a reply.
                    _out = (OutputStream)_request( "getGroups", true );
                    // Arguments are written in declaration order, and the receiving side must read
                    // them in the same order.
                    _out.write_value( arg0, class$java$util$Locale!=null ? class$java$util$Locale : ( class$java$util$Locale = class$( "java.util.Locale" ) ) );
                    _in = (InputStream)_invoke( _out );
                    _result = (String[])_in.read_value( array$Ljava$lang$String!=null ? array$Ljava$lang$String : ( array$Ljava$lang$String = class$( "[Ljava.lang.String;" ) ) );
                    return _result;
                } catch( ApplicationException _ex ) {
                    // For a user exception, the reply stream holds the repository id string first
                    // and then the exception value, so the id must be read before read_value.
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    // These id strings must match the ones the server writes exactly. A mismatch
                    // drops through to UnexpectedException instead of the declared exception.
                    if( _id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0" ) ) throw (ControlCenterException)_in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) );
                    // Any id not listed above is reported as UnexpectedException carrying that id.
                    throw new UnexpectedException( _id );
                } catch( RemarshalException _ex ) {
                    // The ORB asked for the request to be sent again, so the method is re-entered
                    // and marshals everything from scratch.
                    return getGroups( arg0 );
                } finally {
                    // _in is still null if _request or _invoke failed before a reply arrived.
                    // Otherwise the reply, including one taken from an ApplicationException, is
                    // released here.
                    _releaseReply( _in );
                }
            } catch( SystemException _ex ) {
                // CORBA system exceptions are turned into their RemoteException counterparts here,
                // before the outer catch sees them.
                throw Util.mapSystemException( _ex );
            }
        } catch( Throwable undeclared$ ) {
            throw rethrow$( undeclared$ );
        }
    }

    public Handle getHandle() throws RemoteException {
        Handle _result;
        InputStream _in=null;
        OutputStream _out;
        try {
            if( Util.isLocal( this ) ) {
                // The wire name _get_handle differs from the Java method name, and the servant is
                // reached through EJBObject rather than ControlCenterEJB.
                ServantObject _so = _servant_preinvoke( "_get_handle", class$javax$ejb$EJBObject!=null ? class$javax$ejb$EJBObject : ( class$javax$ejb$EJBObject = class$( "javax.ejb.EJBObject" ) ) );
                if( _so==null ) {
                    return getHandle();
                } else {
                    try {
                        Handle _result2 = ( (EJBObject)_so.servant ).getHandle();
                        _result = (Handle)Util.copyObject( _result2, _orb() );
                        return _result;
                    } catch( Throwable _ex ) {
                        Throwable _exCopy = (Throwable)Util.copyObject( _ex, _orb() );
                        throw Util.wrapException( _exCopy );
                    } finally {
                        _servant_postinvoke( _so );
                    }
                }
            }
            try {
                try {
                    _out = (OutputStream)_request( "_get_handle", true );
                    _in = (InputStream)_invoke( _out );
                    // The handle is read as an abstract interface, not through read_value.
                    _result = (Handle)_in.read_abstract_interface( class$javax$ejb$Handle!=null ? class$javax$ejb$Handle : (class$javax$ejb$Handle= class$( "javax.ejb.Handle" )) );
                    return _result;
                } catch( ApplicationException _ex ) {
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException( _id );
                } catch( RemarshalException _ex ) {
                    return getHandle();
                } finally {
                    _releaseReply( _in );
                }
            } catch( SystemException _ex ) {
                throw Util.mapSystemException( _ex );
            }
        } catch( Throwable undeclared$ ) {
            throw rethrow$( undeclared$ );
        }
    }

    public String getIProfEntry( String arg0,String arg1 ) throws RemoteException, ControlCenterException,ControlCenterLockTimeoutException,ControlCenterResourceNotFoundException {
        InputStream _in=null;
        OutputStream _out;
        try {
            if( Util.isLocal( this ) ) {
                ServantObject _so = _servant_preinvoke( "getIProfEntry", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB" ) ) );
                if( _so==null ) {
                    return getIProfEntry( arg0,arg1 );
                } else {
                    try {
                        // The String arguments and result are passed without Util.copyObject,
                        // unlike the Locale and array values in the other methods.
                        return ( (ControlCenterEJB)_so.servant ).getIProfEntry( arg0,arg1 );
                    } catch( Throwable _ex ) {
                        Throwable _exCopy = (Throwable)Util.copyObject( _ex, _orb() );
                        // The declared exceptions are tested in this order, and the first type
                        // that matches decides which one is thrown.
                        if( _exCopy instanceof ControlCenterException ) throw (ControlCenterException)_exCopy;
                        if( _exCopy instanceof ControlCenterLockTimeoutException ) throw (ControlCenterLockTimeoutException)_exCopy;
                        if( _exCopy instanceof ControlCenterResourceNotFoundException ) throw (ControlCenterResourceNotFoundException)_exCopy;
                        throw Util.wrapException( _exCopy );
                    } finally {
                        _servant_postinvoke( _so );
                    }
                }
            }
            try {
                try {
                    _out = (OutputStream)_request( "getIProfEntry", true );
                    // Both String arguments reuse one cached Class field. The second write finds
                    // it already set by the first.
                    _out.write_value( arg0, class$java$lang$String!=null ? class$java$lang$String : ( class$java$lang$String = class$( "java.lang.String" ) ) );
                    _out.write_value( arg1, class$java$lang$String!=null ? class$java$lang$String : ( class$java$lang$String = class$( "java.lang.String" ) ) );
                    _in = (InputStream)_invoke( _out );
                    return (String)_in.read_value( class$java$lang$String!=null ? class$java$lang$String : ( class$java$lang$String = class$( "java.lang.String" ) ) );
                } catch( ApplicationException _ex ) {
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    if( _id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0" ) ) throw (ControlCenterException)_in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) );
                    // The lock-timeout and not-found ids are recognized here only; getGroups maps
                    // just the ControlCenterEx id.
                    if( _id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0" ) ) throw (ControlCenterLockTimeoutException)_in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) );
                    if( _id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0" ) ) throw (ControlCenterResourceNotFoundException)_in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) );
                    throw new UnexpectedException( _id );
                } catch( RemarshalException _ex ) {
                    return getIProfEntry( arg0,arg1 );
                } finally {
                    _releaseReply( _in );
                }
            } catch( SystemException _ex ) {
                throw Util.mapSystemException( _ex );
            }
        } catch( Throwable undeclared$ ) {
            throw rethrow$( undeclared$ );
        }
    }

    public NameValuePair[] getIProfList( String arg0 ) throws RemoteException, ControlCenterException,ControlCenterLockTimeoutException {
        NameValuePair[] _result;
        InputStream _in=null;
        OutputStream _out;
        try {
            if( Util.isLocal( this ) ) {
                ServantObject _so = _servant_preinvoke( "getIProfList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB" ) ) );
                if( _so==null ) {
                    return getIProfList( arg0 );
                } else {
                    try {
                        NameValuePair[] _result2 = ( (ControlCenterEJB)_so.servant ).getIProfList( arg0 );
                        // The NameValuePair array is copied before it is returned, so the caller
                        // and the servant never share it.
                        _result = (NameValuePair[])Util.copyObject( _result2, _orb() );
                        return _result;
                    } catch( Throwable _ex ) {
                        Throwable _exCopy = (Throwable)Util.copyObject( _ex, _orb() );
                        if( _exCopy instanceof ControlCenterException ) throw (ControlCenterException)_exCopy;
                        if( _exCopy instanceof ControlCenterLockTimeoutException ) throw (ControlCenterLockTimeoutException)_exCopy;
                        throw Util.wrapException( _exCopy );
                    } finally {
                        _servant_postinvoke( _so );
                    }
                }
            }
            try {
                try {
                    _out = (OutputStream)_request( "getIProfList", true );
                    _out.write_value( arg0, class$java$lang$String!=null ? class$java$lang$String : ( class$java$lang$String = class$( "java.lang.String" ) ) );
                    _in = (InputStream)_invoke( _out );
                    // The array type is named by its JVM descriptor, so read_value can rebuild a
                    // NameValuePair[].
                    _result = (NameValuePair[])_in.read_value( array$Lcom$unify$pub$NameValuePair!=null ? array$Lcom$unify$pub$NameValuePair : ( array$Lcom$unify$pub$NameValuePair = class$( "[Lcom.torrovo.pub.NameValuePair;" ) ) );
                    return _result;
                } catch( ApplicationException _ex ) {
                    _in = (InputStream)_ex.getInputStream();
                    String _id = _in.read_string();
                    if( _id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0" ) ) throw (ControlCenterException)_in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) );
                    if( _id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0" ) ) throw (ControlCenterLockTimeoutException)_in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) );
                    throw new UnexpectedException( _id );
                } catch( RemarshalException _ex ) {
                    return getIProfList( arg0 );
                } finally {
                    _releaseReply( _in );
                }
            } catch( SystemException _ex ) {
                throw Util.mapSystemException( _ex );
            }
        } catch( Throwable undeclared$ ) {
            throw rethrow$( undeclared$ );
        }
    }
    
    public String[ ] getPackageEntryPointList(String fileName, Locale user) throws RemoteException,
    ControlCenterConfigurationException
    {
        // Util.isLocal decides the path for each call: the remote path when the target is in
        // another ORB, the direct servant call when it is colocated.
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this
                    ._request("getPackageEntryPointList", true);
                    // Arguments are written in the same order as the parameter list. The server
                    // reads them back in that order, so the order must not change.
                    _out.write_value(fileName, (class$java$lang$String != null ) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _out.write_value(user, (class$java$util$Locale != null ) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                    // The result is read as a String array by its class. Reading with a different
                    // class would fail to unmarshal what the server sent.
                    String _result[] = (String[ ]) _in.read_value(
                    (array$Ljava$lang$String != null ) ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                    return _result;
                } catch (ApplicationException _ae) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ae.getInputStream( );
                    String _id = _in.read_string( );
                    // The reply carries a repository id, and it must match this string exactly.
                    // Any other id, including one for a subclass not listed here, reaches the
                    // caller as an UnexpectedException holding that id.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0"))
                        throw (ControlCenterConfigurationException) _in
                        .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException
                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                    else
                        throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // the ORB asked for the request to be sent again
                    return getPackageEntryPointList(fileName, user);
                } finally {
                    // The reply stream is released on every exit: a normal return, a thrown
                    // exception or a remarshal retry. _in is still null if _invoke failed before a
                    // reply arrived.
                    _releaseReply(_in);
                }
            } catch (SystemException ex) {
                // CORBA system exceptions, such as communication failures, are turned into
                // RemoteException or a subclass before they reach the caller.
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke("getPackageEntryPointList", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null ServantObject means the local call cannot go ahead. The method calls itself
            // again, which repeats the Util.isLocal check and may take the remote path instead.
            if (_so == null)
                return getPackageEntryPointList(fileName, user);
            try {
                // Both arguments are copied in one call so that references shared between them
                // stay shared in the copies, and so the servant cannot change objects the caller
                // still holds.
                Object[] args = Util.copyObjects(new Object[ ] { fileName, user }, _orb( ));
                fileName = (String) args[0];
                user = (Locale) args[1];
                String[ ] r = ((ControlCenterEJB) _so.servant).getPackageEntryPointList(fileName, user);
                // The array the servant returned is copied, so changes the caller makes to it do
                // not reach the servant's data.
                return (String[ ]) Util.copyObject(r, _orb( ));
            } catch (Throwable ex) {
                // The exception is copied too, so the caller gets no object that the servant might
                // still reference. Only the declared checked exception is rethrown as is; anything
                // else is wrapped by Util.wrapException.
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb( ));
                if (exCopy instanceof ControlCenterConfigurationException)
                    throw (ControlCenterConfigurationException) exCopy;
                else
                    throw Util.wrapException(exCopy);
            } finally {
                // This runs in finally so that every successful _servant_preinvoke is matched by
                // exactly one postinvoke, even when the servant throws.
                _servant_postinvoke(_so);
            }
        }
    }
    
    public String getPackageUrlPrefix(Locale user) throws RemoteException, ControlCenterConfigurationException
    {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this
                    ._request("getPackageUrlPrefix", true);
                    _out.write_value(user, (class$java$util$Locale != null ) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                    return (String) _in.read_value((class$java$lang$String != null ) ? class$java$lang$String
                    : (class$java$lang$String = class$("java.lang.String")));
                } catch (ApplicationException _ae) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ae.getInputStream( );
                    String _id = _in.read_string( );
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0"))
                        throw (ControlCenterConfigurationException) _in
                        .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException
                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                    else
                        throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // the ORB asked for the request to be sent again
                    return getPackageUrlPrefix(user);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke("getPackageUrlPrefix", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null)
                return getPackageUrlPrefix(user);
            try {
                // Only one argument here, so a single copyObject is enough.
                user = (Locale) Util.copyObject(user, _orb( ));
                String r = ((ControlCenterEJB) _so.servant).getPackageUrlPrefix(user);
                // This result is not copied; a String cannot be changed, so sharing it with the
                // servant is harmless.
                return r;
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb( ));
                if (exCopy instanceof ControlCenterConfigurationException)
                    throw (ControlCenterConfigurationException) exCopy;
                else
                    throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }
    
    public Object getPrimaryKey( ) throws RemoteException
    {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA.portable.InputStream _in = null;
                try {
                    // "_get_primaryKey" is the IDL name of the read accessor for the primaryKey
                    // attribute, not the Java method name.
                    org.omg.CORBA.portable.OutputStream _out = _request("_get_primaryKey", true);
                    _in = _invoke(_out);
                    // The key's type is not fixed by the interface, so it is read as a CORBA any,
                    // which carries its own type.
                    return Util.readAny(_in);
                } catch (ApplicationException _ae) {
                    _in = _ae.getInputStream( );
                    String _id = _in.read_string( );
                    // getPrimaryKey declares no application exceptions, so every user exception id
                    // becomes an UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // the ORB asked for the request to be sent again
                    return getPrimaryKey();
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke("_get_primaryKey", (class$javax$ejb$EJBObject != null ) ? class$javax$ejb$EJBObject
            : (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
            if (_so == null)
                return getPrimaryKey();
            try {
                // The servant is cast to EJBObject because getPrimaryKey is declared there, not on
                // ControlCenterEJB.
                Object r = ((EJBObject) _so.servant).getPrimaryKey();
                // The key is copied so the caller cannot change the servant's identity object.
                return Util.copyObject(r, _orb( ));
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb( ));
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }
    
    public NameValuePair[ ] getProductLicenseInfo(String componentName, Locale user) throws RemoteException,
    ControlCenterException
    {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this
                    ._request("getProductLicenseInfo", true);
                    _out.write_value(componentName, (class$java$lang$String != null ) ? class$java$lang$String
                    : (class$java$lang$String = class$("java.lang.String")));
                    _out.write_value(user, (class$java$util$Locale != null ) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                    // The result is read as a NameValuePair array. A null array sent by the server
                    // comes back as null.
                    NameValuePair _result[] = (NameValuePair[ ]) _in.read_value((array$Lcom$unify$pub$NameValuePair != null )
                    ? array$Lcom$unify$pub$NameValuePair : (array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
                    return _result;
                } catch (ApplicationException _ae) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ae.getInputStream( );
                    String _id = _in.read_string( );
                    // This method declares ControlCenterException, so it checks a different
                    // repository id from the configuration methods.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException) _in
                        .read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    else
                        throw new UnexpectedException(_id);
                } catch (RemarshalException _rm) {
                    // the ORB asked for the request to be sent again
                    return getProductLicenseInfo(componentName, user);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke("getProductLicenseInfo", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null)
                return getProductLicenseInfo(componentName, user);
            try {
                Object[] args = Util.copyObjects(new Object[ ] { componentName, user }, _orb( ));
                componentName = (String) args[0];
                user = (Locale) args[1];
                NameValuePair[ ] r = ((ControlCenterEJB) _so.servant).getProductLicenseInfo(componentName, user);
                return (NameValuePair[ ]) Util.copyObject(r, _orb( ));
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb( ));
                // Only ControlCenterException passes through unchanged here. Any other Throwable,
                // including a ControlCenterConfigurationException, is wrapped.
                if (exCopy instanceof ControlCenterException)
                    throw (ControlCenterException) exCopy;
                else
                    throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Read-only attribute accessor, so the operation name follows the IDL getter form
     * "_get_remoteUser" rather than the Java method name.
     */
    public String getRemoteUser() throws java.rmi.RemoteException  {
        try {
            if (Util.isLocal(this)) {
                ServantObject so = _servant_preinvoke("_get_remoteUser", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means the local call cannot proceed here, for example because of
                // a policy or type mismatch. Re-entering the method makes Util.isLocal decide
                // again, so the call may take the remote path instead.
                if (so == null) return this.getRemoteUser();
                try {
                    ControlCenterEJB servant = (ControlCenterEJB)so.servant;
                    return servant.getRemoteUser();
                } catch (Throwable ex) {
                    // The exception is copied before it is rethrown. This keeps local calls with
                    // pass-by-value semantics, so the caller never shares the servant's exception
                    // object.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    // Must run on every local call, including failures, to balance
                    // _servant_preinvoke.
                    _servant_postinvoke(so);
                }
            } else {
                try {
                    InputStream _in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_remoteUser",true);
                        _in = (InputStream)_invoke(_out);
                        // The String is read as a value type, so a null return survives the round
                        // trip.
                        return (String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    } catch (ApplicationException _ax) {
                        _in = (InputStream)_ax.getInputStream();
                        String _id = _in.read_string();
                        // This operation declares no application exceptions, so any repository id
                        // arriving here is unknown and is reported as UnexpectedException carrying
                        // that id.
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        // The ORB asked for the request to be sent again, for example after a
                        // location forward. Recursing rebuilds the request from scratch; a fresh
                        // request is needed because the old one cannot be reused.
                        return this.getRemoteUser();
                    } finally {
                        // Runs on success, failure and remarshal alike. _in stays null if _invoke
                        // never returned, and the reply is released either way.
                        _releaseReply(_in);
                    }
                } catch (SystemException ex) {
                    // Converts CORBA system exceptions into the matching RemoteException
                    // subclasses that RMI callers expect.
                    throw Util.mapSystemException(ex);
                }
            }
        } catch (Throwable undeclared$) {
            // Hands anything not declared by the method to rethrow$, which is defined outside this
            // class.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Overloaded on the wire. The mangled name carries both parameter types, which keeps it
     * distinct from the Locale overload below.
     */
    public com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] getRuleFieldDefs(String freeText_1, String additionalFilter_2) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException  {
        try {
            if (Util.isLocal(this)) {
                ServantObject so = _servant_preinvoke("getRuleFieldDefs__CORBA_WStringValue__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) return this.getRuleFieldDefs(freeText_1,additionalFilter_2);
                try {
                    ControlCenterEJB servant = (ControlCenterEJB)so.servant;
                    // The arguments are immutable Strings and are not copied, but the returned
                    // array is copied. This stops the caller from mutating the servant's array.
                    return (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[]) Util.copyObject(servant.getRuleFieldDefs(freeText_1,additionalFilter_2), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    // Only the declared checked exception is rethrown as itself. Every other
                    // Throwable is wrapped by Util.wrapException.
                    if (exCopy instanceof ControlCenterException) {
                        throw (ControlCenterException)exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
            } else {
                try {
                    InputStream _in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getRuleFieldDefs__CORBA_WStringValue__CORBA_WStringValue",true);
                        // Arguments are written in declaration order, and the server reads them in
                        // that same order. Reordering these writes breaks the call.
                        _out.write_value(freeText_1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(additionalFilter_2,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _in = (InputStream)_invoke(_out);
                        // The reply is read as a value of array type, so null or zero-length
                        // arrays come back as sent.
                        com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] $result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[])_in.read_value(array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef != null ? array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef : (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef = class$("[Lcom.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;")));
                        return $result;
                    } catch (ApplicationException _ax) {
                        _in = (InputStream)_ax.getInputStream();
                        String _id = _in.read_string();
                        // The id must match the repository id the server writes for
                        // ControlCenterException. Any other id falls through to
                        // UnexpectedException.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        return this.getRuleFieldDefs(freeText_1,additionalFilter_2);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] getRuleFieldDefs(String RFDFullName_1, java.util.Locale locale_2) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException  {
        try {
            if (Util.isLocal(this)) {
                ServantObject so = _servant_preinvoke("getRuleFieldDefs__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) return this.getRuleFieldDefs(RFDFullName_1,locale_2);
                try {
                    // Locale is mutable-by-reference from the stub's view, so both arguments are
                    // copied together. copyObjects keeps sharing between them consistent. The
                    // locals are then replaced so the servant sees only the copies.
                    Object copies[] = Util.copyObjects(new Object[] { RFDFullName_1, locale_2 }, _orb());
                    RFDFullName_1 = (String) copies[0];
                    locale_2 = (java.util.Locale) copies[1];
                    ControlCenterEJB servant = (ControlCenterEJB)so.servant;
                    return (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[]) Util.copyObject(servant.getRuleFieldDefs(RFDFullName_1,locale_2), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof ControlCenterException) {
                        throw (ControlCenterException)exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
            } else {
                try {
                    InputStream _in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getRuleFieldDefs__CORBA_WStringValue__java_util_Locale",true);
                        _out.write_value(RFDFullName_1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(locale_2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        _in = (InputStream)_invoke(_out);
                        com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] $result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[])_in.read_value(array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef != null ? array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef : (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef = class$("[Lcom.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;")));
                        return $result;
                    } catch (ApplicationException _ax) {
                        _in = (InputStream)_ax.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        return this.getRuleFieldDefs(RFDFullName_1,locale_2);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Credentials travel as plain value-type Strings in the request body, in the order userid,
     * password, locale.
     */
    public String getSecurityXmlLocation(String userid_1, String password_2, java.util.Locale locale_3) throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException, java.rmi.RemoteException  {
        try {
            if (Util.isLocal(this)) {
                ServantObject so = _servant_preinvoke("getSecurityXmlLocation", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) return this.getSecurityXmlLocation(userid_1,password_2,locale_3);
                try {
                    Object copies[] = Util.copyObjects(new Object[] { userid_1, password_2, locale_3 }, _orb());
                    userid_1 = (String) copies[0];
                    password_2 = (String) copies[1];
                    locale_3 = (java.util.Locale) copies[2];
                    ControlCenterEJB servant = (ControlCenterEJB)so.servant;
                    // The String result is returned without copying, because Strings are
                    // immutable.
                    return servant.getSecurityXmlLocation(userid_1,password_2,locale_3);
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof ControlCenterException) {
                        throw (ControlCenterException)exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
            } else {
                try {
                    InputStream _in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getSecurityXmlLocation",true);
                        _out.write_value(userid_1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(password_2,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(locale_3,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        _in = (InputStream)_invoke(_out);
                        return (String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    } catch (ApplicationException _ax) {
                        _in = (InputStream)_ax.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        return this.getSecurityXmlLocation(userid_1,password_2,locale_3);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

  public InetAddress[] getServerHostAddressList() throws RemoteException {
    try {
      if (!Util.isLocal(this)) {
        try {
          InputStream inputStream = null;
          ApplicationException applicationException;
          Throwable thrown;
          applicationError: {
            remarshal: {
              InetAddress[] addresses;
              RemarshalException remarshalException;
              try {
                try {
                  // A Java getter maps to an IDL attribute read named "_get_" plus the property
                  // name. The true flag means a reply is expected.
                  inputStream = (InputStream)((ObjectImpl)this)._invoke(((ObjectImpl)this)._request("_get_serverHostAddressList", true));
                  addresses = (InetAddress[])inputStream.read_value(array$Ljava$net$InetAddress != null ? array$Ljava$net$InetAddress : (array$Ljava$net$InetAddress = class$("[Ljava.net.InetAddress;")));
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                  break remarshal;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
              ((ObjectImpl)this)._releaseReply(inputStream);
              try {
                try {
                  if (false) {
                    throw (ApplicationException)null;
                  }

                  if (false) {
                    throw (RemarshalException)null;
                  }

                  return addresses;
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
            }

            // the request has to be sent again
            InetAddress[] serverHostAddressList;
            try {
              // A RemarshalException means the ORB wants the request sent again. The recursive
              // call starts over, including the isLocal check, so a resend may take the colocated
              // path. Repeated remarshal requests keep recursing, with no bound in this method.
              serverHostAddressList = this.getServerHostAddressList();
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
            ((ObjectImpl)this)._releaseReply(inputStream);
            try {
              return serverHostAddressList;
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
          }

          try {
            // This method declares no application exceptions. Any user exception the server
            // reports therefore surfaces as an UnexpectedException carrying its repository id.
            inputStream = (InputStream)applicationException.getInputStream();
            // The reply starts with the exception's repository id, followed by its marshalled
            // body.
            String id = inputStream.read_string();
            throw new UnexpectedException(id);
          } catch (Throwable caught) {
            thrown = caught;
          }
          ((ObjectImpl)this)._releaseReply(inputStream);
          throw thrown;
        } catch (SystemException systemException) {
          // Util.mapSystemException turns CORBA system exceptions into RemoteException subclasses,
          // so callers only see the declared RMI types.
          throw Util.mapSystemException(systemException);
        }
      }

      // The servant may be used only between _servant_preinvoke and _servant_postinvoke. A null
      // result means direct dispatch is not possible right now, so the call is retried from the
      // top, which may send it remotely.
      ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("_get_serverHostAddressList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (servantObject == null) {
        return this.getServerHostAddressList();
      }

      Throwable servantException;
      Throwable thrown;
      servantError: {
        InetAddress[] addresses;
        try {
          try {
            // Util.copyObject gives the caller its own copy of the array, so changes on either
            // side do not reach the other. This matches what marshalling would do.
            addresses = (InetAddress[])Util.copyObject(((ControlCenterEJB)servantObject.servant).getServerHostAddressList(), ((ObjectImpl)this)._orb());
          } catch (Throwable caught) {
            servantException = caught;
            break servantError;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
        ((ObjectImpl)this)._servant_postinvoke(servantObject);
        try {
          try {
            return addresses;
          } catch (Throwable caught) {
            servantException = caught;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
      }

      try {
        // The servant's exception is copied first so the caller never holds the server's instance.
        // Util.wrapException then turns anything not already an unchecked error into a
        // RemoteException.
        throw Util.wrapException((Throwable)Util.copyObject(servantException, ((ObjectImpl)this)._orb()));
      } catch (Throwable caught) {
        thrown = caught;
      }
      ((ObjectImpl)this)._servant_postinvoke(servantObject);
      throw thrown;
    } catch (Throwable undeclared$) {
      // This catches whatever escapes the paths above and hands it to rethrow$, so the method
      // surfaces only what it declares or unchecked throwables.
      throw rethrow$(undeclared$);
    }
  }

  public ControlCenterProfile getUserControlCenterProfile(String userID) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
    try {
      if (!Util.isLocal(this)) {
        try {
          InputStream inputStream = null;
          ApplicationException applicationException;
          Throwable thrown;
          applicationError: {
            remarshal: {
              ControlCenterProfile profile;
              RemarshalException remarshalException;
              try {
                try {
                  // The operation name has the parameter types appended so that the two
                  // getUserControlCenterProfile overloads reach different server operations. It
                  // must match the name the server-side tie expects.
                  OutputStream os = (OutputStream)((ObjectImpl)this)._request("getUserControlCenterProfile__CORBA_WStringValue", true);
                  // Writing the String as a value with String.class marshals it as a wide string
                  // value. The server reads it back with the same type, which is what the
                  // "CORBA_WStringValue" suffix in the operation name stands for.
                  os.write_value(userID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  inputStream = (InputStream)((ObjectImpl)this)._invoke(os);
                  profile = (ControlCenterProfile)inputStream.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                  break remarshal;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
              ((ObjectImpl)this)._releaseReply(inputStream);
              try {
                try {
                  if (false) {
                    throw (ApplicationException)null;
                  }

                  if (false) {
                    throw (RemarshalException)null;
                  }

                  return profile;
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
            }

            // the request has to be sent again
            ControlCenterProfile userControlCenterProfile;
            try {
              userControlCenterProfile = this.getUserControlCenterProfile(userID);
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
            ((ObjectImpl)this)._releaseReply(inputStream);
            try {
              return userControlCenterProfile;
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
          }

          try {
            // The id has to be read before the body, because the body's type is chosen by the id.
            inputStream = (InputStream)applicationException.getInputStream();
            String id = inputStream.read_string();
            // Repository ids follow the Java-to-IDL naming, where the trailing "Exception" becomes
            // "Ex". Each id must match the server's exception exactly, or the error falls through
            // to UnexpectedException.
            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
              throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
            }

            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
              throw (ControlCenterLockTimeoutException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
            }

            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
              throw (ControlCenterResourceNotFoundException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
            }

            // A user exception whose id matches none of the declared ones is reported by id only.
            // Its body is left unread.
            throw new UnexpectedException(id);
          } catch (Throwable caught) {
            thrown = caught;
          }
          ((ObjectImpl)this)._releaseReply(inputStream);
          throw thrown;
        } catch (SystemException systemException) {
          throw Util.mapSystemException(systemException);
        }
      }

      ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("getUserControlCenterProfile__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (servantObject == null) {
        return this.getUserControlCenterProfile(userID);
      }

      Throwable servantException;
      Throwable thrown;
      servantError: {
        ControlCenterProfile profile;
        try {
          try {
            // The argument is passed to the servant as is. Only the result and any thrown
            // exception are copied.
            profile = (ControlCenterProfile)Util.copyObject(((ControlCenterEJB)servantObject.servant).getUserControlCenterProfile(userID), ((ObjectImpl)this)._orb());
          } catch (Throwable caught) {
            servantException = caught;
            break servantError;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
        ((ObjectImpl)this)._servant_postinvoke(servantObject);
        try {
          try {
            return profile;
          } catch (Throwable caught) {
            servantException = caught;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
      }

      try {
        // Only the copy of the servant's exception is examined and thrown.
        Throwable copy = (Throwable)Util.copyObject(servantException, ((ObjectImpl)this)._orb());
        // The checks only decide whether the copy is rethrown as a declared exception. Each branch
        // throws the copy itself, so the order of the checks does not change the exception the
        // caller gets.
        if (copy instanceof ControlCenterException) {
          throw (ControlCenterException)copy;
        }

        if (copy instanceof ControlCenterLockTimeoutException) {
          throw (ControlCenterLockTimeoutException)copy;
        }

        if (copy instanceof ControlCenterResourceNotFoundException) {
          throw (ControlCenterResourceNotFoundException)copy;
        }

        // Exceptions outside the declared list are wrapped, usually as a RemoteException.
        throw Util.wrapException(copy);
      } catch (Throwable caught) {
        thrown = caught;
      }
      ((ObjectImpl)this)._servant_postinvoke(servantObject);
      throw thrown;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  public ControlCenterProfile getUserControlCenterProfile(String userID, String ccCategoryName) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
    try {
      if (!Util.isLocal(this)) {
        try {
          InputStream inputStream = null;
          ApplicationException applicationException;
          Throwable thrown;
          applicationError: {
            remarshal: {
              ControlCenterProfile profile;
              RemarshalException remarshalException;
              try {
                try {
                  // This is the two-argument overload. Both strings are written in declaration
                  // order, userID then ccCategoryName, and the server reads them in that order.
                  OutputStream os = (OutputStream)((ObjectImpl)this)._request("getUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", true);
                  os.write_value(userID, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  os.write_value(ccCategoryName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  inputStream = (InputStream)((ObjectImpl)this)._invoke(os);
                  profile = (ControlCenterProfile)inputStream.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                  break remarshal;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
              ((ObjectImpl)this)._releaseReply(inputStream);
              try {
                try {
                  if (false) {
                    throw (ApplicationException)null;
                  }

                  if (false) {
                    throw (RemarshalException)null;
                  }

                  return profile;
                } catch (ApplicationException caught) {
                  applicationException = caught;
                  break applicationError;
                } catch (RemarshalException caught) {
                  remarshalException = caught;
                }
              } catch (Throwable caught) {
                thrown = caught;
                ((ObjectImpl)this)._releaseReply(inputStream);
                throw thrown;
              }
            }

            // the request has to be sent again
            ControlCenterProfile userControlCenterProfile;
            // On a remarshal request, the same overload is resent with both original arguments.
            try {
              userControlCenterProfile = this.getUserControlCenterProfile(userID, ccCategoryName);
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
            ((ObjectImpl)this)._releaseReply(inputStream);
            try {
              return userControlCenterProfile;
            } catch (Throwable caught) {
              thrown = caught;
              ((ObjectImpl)this)._releaseReply(inputStream);
              throw thrown;
            }
          }

          try {
            inputStream = (InputStream)applicationException.getInputStream();
            String id = inputStream.read_string();
            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
              throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
            }

            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
              throw (ControlCenterLockTimeoutException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
            }

            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
              throw (ControlCenterResourceNotFoundException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
            }

            throw new UnexpectedException(id);
          } catch (Throwable caught) {
            thrown = caught;
          }
          ((ObjectImpl)this)._releaseReply(inputStream);
          throw thrown;
        } catch (SystemException systemException) {
          throw Util.mapSystemException(systemException);
        }
      }

      ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("getUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (servantObject == null) {
        // When the servant cannot be dispatched locally, the call retries through the full
        // two-argument path.
        return this.getUserControlCenterProfile(userID, ccCategoryName);
      }

      Throwable servantException;
      Throwable thrown;
      servantError: {
        ControlCenterProfile profile;
        try {
          try {
            // Both arguments go to the servant unchanged. The returned profile is copied before it
            // reaches the caller.
            profile = (ControlCenterProfile)Util.copyObject(((ControlCenterEJB)servantObject.servant).getUserControlCenterProfile(userID, ccCategoryName), ((ObjectImpl)this)._orb());
          } catch (Throwable caught) {
            servantException = caught;
            break servantError;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
        ((ObjectImpl)this)._servant_postinvoke(servantObject);
        try {
          try {
            return profile;
          } catch (Throwable caught) {
            servantException = caught;
          }
        } catch (Throwable caught) {
          thrown = caught;
          ((ObjectImpl)this)._servant_postinvoke(servantObject);
          throw thrown;
        }
      }

      try {
        // The declared exceptions are handled the same way as in the one-argument overload. The
        // copy is checked against the declared types and thrown as is when it matches one.
        Throwable copy = (Throwable)Util.copyObject(servantException, ((ObjectImpl)this)._orb());
        if (copy instanceof ControlCenterException) {
          throw (ControlCenterException)copy;
        }

        if (copy instanceof ControlCenterLockTimeoutException) {
          throw (ControlCenterLockTimeoutException)copy;
        }

        if (copy instanceof ControlCenterResourceNotFoundException) {
          throw (ControlCenterResourceNotFoundException)copy;
        }

        throw Util.wrapException(copy);
      } catch (Throwable caught) {
        thrown = caught;
      }
      ((ObjectImpl)this)._servant_postinvoke(servantObject);
      throw thrown;
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

    public String getVersion(Locale poLocale) throws RemoteException, ControlCenterConfigurationException {

        // Util.isLocal picks the path: the remote path sends a GIOP request, and the local path
        // calls the colocated servant directly but keeps copy semantics.
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    // The true argument asks for a response, and _invoke then blocks until the
                    // reply or an exception arrives.
                    OutputStream out = (OutputStream) this._request("getVersion", true);

                    // write_value with an explicit class marshals the argument by value. Arguments
                    // must be written in the same order the server skeleton reads them.
                    out.write_value(poLocale, ((class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale"))));

                    in = (InputStream) this._invoke(out);

                    return (String)in.read_value(((class$java$lang$String != null) ? class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))));

                } catch (ApplicationException _ex) {
                    in = (InputStream) _ex.getInputStream();
                    // The repository id is read first, and it decides which value type is
                    // unmarshalled next. The id strings must match the ones the server writes,
                    // letter for letter.
                    String _id = in.read_string();
                    
                    // Only ControlCenterConfigurationException is declared for this operation. Any
                    // other id becomes UnexpectedException, which is a RemoteException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0")) {
                        throw (ControlCenterConfigurationException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                    
                } catch (RemarshalException _rm) {
                    // A RemarshalException asks for the request to be sent again, usually after a
                    // location forward, so the whole call is repeated with the same argument.
                    // There is no limit on how many times it repeats.
                    return getVersion(poLocale);
                    
                } finally {
                    // The reply stream is released on every exit, whether by return, throw or
                    // retry. The variable in is still null when the request fails before a reply
                    // arrives.
                    this._releaseReply(in);
                    
                }
            } catch (SystemException _sx) {
                // CORBA system exceptions are converted to their RMI forms, for example an object
                // that is not there becomes a NoSuchObjectException-style RemoteException.
                throw Util.mapSystemException(_sx);
            }
            
        } else {
        
            ServantObject _so = this._servant_preinvoke("getVersion", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

            // A null ServantObject means the local servant could not be used for this call, so the
            // method calls itself again. Util.isLocal is checked afresh, which may now send the
            // call over the remote path.
            if (_so == null) {
                return getVersion( poLocale);
            
            } else {
                
                try {
                    // The locale is copied so the servant cannot change the caller's object, and
                    // the caller cannot change the servant's.
                    Locale copyOf_poLocale = (Locale) javax.rmi.CORBA.Util.copyObject(poLocale, this._orb());
                
                    return ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant).getVersion(copyOf_poLocale);
                    
                } catch (Throwable _ex) {
                    // The exception is copied before it is rethrown so the caller never holds an
                    // object the servant can still reach. This matches the by-value meaning of a
                    // remote call.
                    Throwable copyOf__ex = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, this._orb());
                    
                    if (copyOf__ex instanceof ControlCenterConfigurationException) {
                        throw (ControlCenterConfigurationException) copyOf__ex;
                    
                    }
                    
                    // Any Throwable that is not a declared exception, including runtime errors
                    // from the servant, is wrapped here. The caller therefore sees only
                    // RemoteException or an unchecked wrapper.
                    throw Util.wrapException(copyOf__ex);
                } finally {
                    // _servant_postinvoke must be paired with each non-null _servant_preinvoke,
                    // and this runs even when the servant throws.
                    this._servant_postinvoke(_so);
                    
                }
            
            }
        
        }
    
    }

    public void ideDeploy(String psCookie, Locale poLocale, IDEDeployData poDeployData) throws RemoteException, ControlCenterException {

        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("ideDeploy", true);

                    // The argument order on the wire is cookie, locale, deploy data. The skeleton
                    // must read them in that same order.
                    out.write_value(psCookie, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    out.write_value(poLocale, ((class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale"))));

                    out.write_value(poDeployData, ((class$com$unify$nxj$controlcenter$ejb$IDEDeployData != null) ? class$com$unify$nxj$controlcenter$ejb$IDEDeployData : (class$com$unify$nxj$controlcenter$ejb$IDEDeployData = class$("com.torrovo.nxj.controlcenter.ejb.IDEDeployData"))));

                    // The void operation still needs _invoke to finish the call and raise any
                    // application or system exception. The reply body is not read.
                    this._invoke(out);

                    return;
                } catch (ApplicationException _ex) {
                    in = (InputStream) _ex.getInputStream();
                    String _id = in.read_string();
                    
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                    
                } catch (RemarshalException _rm) {
                    // This is a void retry. When the recursive call returns normally, control
                    // passes through finally and then falls off the end of the method.
                    ideDeploy(psCookie, poLocale, poDeployData);
                    
                } finally {
                    this._releaseReply(in);
                    
                }
            } catch (SystemException _sx) {
                throw Util.mapSystemException(_sx);
            }
            
        } else {

            ServantObject _so = this._servant_preinvoke("ideDeploy", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

            if (_so == null) {
                ideDeploy( psCookie, poLocale, poDeployData);
                
            } else {

                try {
                    // All three arguments are copied in one copyObjects call so that any objects
                    // they share stay shared in the copy. The servant then gets values with the
                    // same isolation it would have across the wire.
                    Object[] _os = javax.rmi.CORBA.Util.copyObjects(new Object[] {psCookie, poLocale, poDeployData}, this._orb());
                    String copyOf_psCookie = (String) _os[0];
                    Locale copyOf_poLocale = (Locale) _os[1];
                    IDEDeployData copyOf_poDeployData = (IDEDeployData) _os[2];
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant).ideDeploy(copyOf_psCookie, copyOf_poLocale, copyOf_poDeployData);
                    
                } catch (Throwable _ex) {
                    Throwable copyOf__ex = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, this._orb());
                    
                    if (copyOf__ex instanceof ControlCenterException) {
                        throw (ControlCenterException) copyOf__ex;
                    }
                    
                    throw Util.wrapException(copyOf__ex);
                } finally {
                    this._servant_postinvoke(_so);
                }
            
            }
        
        }
    
    }

    public void initiateDeploymentFileTransfer(String psCookie, Locale poLocale, String psFileName) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {

        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("initiateDeploymentFileTransfer", true);

                    out.write_value(psCookie, ((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    out.write_value(poLocale, ((class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale"))));

                    out.write_value(psFileName, ((class$java$lang$String != null) ?class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));

                    this._invoke(out);

                    return;
                    
                } catch (ApplicationException _ex) {
                    in = (InputStream) _ex.getInputStream();
                    String _id = in.read_string();
                    
                    // Each declared exception has its own repository id. The order of the checks
                    // does not matter because the ids are exact string matches.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                    
                } catch (RemarshalException _rm) {
                    // Same retry as above. The repeated call runs the full marshal and invoke
                    // sequence again with the original arguments.
                    initiateDeploymentFileTransfer(psCookie, poLocale, psFileName);
                
                } finally {
                    this._releaseReply(in);
                    
                }
            } catch (SystemException _sx) {
                throw Util.mapSystemException(_sx);
            }
            
        } else {
        
            ServantObject _so = this._servant_preinvoke("initiateDeploymentFileTransfer", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

            if (_so == null) {
                initiateDeploymentFileTransfer( psCookie, poLocale, psFileName);
                
            } else {

                try {
                    Object[] _os = javax.rmi.CORBA.Util.copyObjects(new Object[] {psCookie, poLocale, psFileName}, this._orb());
                    String copyOf_psCookie = (String) _os[0];
                    Locale copyOf_poLocale = (Locale) _os[1];
                    String copyOf_psFileName = (String) _os[2];
                    
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant).initiateDeploymentFileTransfer(copyOf_psCookie, copyOf_poLocale, copyOf_psFileName);
                    
                } catch (Throwable _ex) {
                    Throwable copyOf__ex = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, this._orb());
                    
                    // The instanceof checks only let declared checked exceptions escape without
                    // wrapping. Other types fall through to wrapException.
                    if (copyOf__ex instanceof ControlCenterException) {
                        throw (ControlCenterException) copyOf__ex;
                    } else if (copyOf__ex instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException) copyOf__ex;
                    }
                    
                    throw Util.wrapException(copyOf__ex);
                } finally {
                    this._servant_postinvoke(_so);
                }
            
            }
        
        }
    
    }

    public boolean isCookieValid(String psCookie) throws RemoteException {

        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("isCookieValid", true);

                    out.write_value(psCookie,((class$java$lang$String != null)?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))));

                    in = (InputStream) this._invoke(out);

                    // The result is a primitive boolean read straight from the stream, not a value
                    // type, so read_value is not used here.
                    return in.read_boolean();
                    
                } catch (ApplicationException _ex) {
                    in = (InputStream) _ex.getInputStream();
                
                    String _id = in.read_string();
                    
                    // isCookieValid declares no application exceptions, so every user exception
                    // that arrives is reported as UnexpectedException, carrying its repository id.
                    throw new UnexpectedException(_id);
                    
                } catch (RemarshalException _rm) {
                    return isCookieValid(psCookie);
                    
                } finally {
                    this._releaseReply(in);
                    
                }
            } catch (SystemException _sx) {
                throw Util.mapSystemException(_sx);
            }
            
        } else {
                ServantObject _so = this._servant_preinvoke("isCookieValid", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

            if (_so == null) {
                return isCookieValid(psCookie);
                
            } else {
                
                try {
                    // Only the String cookie is passed, and it is not copied first, because a
                    // String cannot be changed. The boolean result needs no copy either.
                    return ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant).isCookieValid(psCookie);
                    
                } catch (Throwable _ex) {
                    Throwable copyOf__ex = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, this._orb());
                    
                    throw Util.wrapException(copyOf__ex);
                } finally {
                    this._servant_postinvoke(_so);
                }
            
            }
        
        }
    
    }

    public boolean isIdentical(EJBObject object)
        throws RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    org.omg.CORBA.portable.InputStream inputstream = null;
                    try
                    {
                        org.omg.CORBA.portable.OutputStream outputstream = _request("isIdentical", true);
                        // The EJBObject goes out as a remote reference, not by value, so the
                        // server compares object identity.
                        Util.writeRemoteObject(outputstream, object);
                        inputstream = _invoke(outputstream);
                        return inputstream.read_boolean();
                    }
                    catch(ApplicationException applicationexception)
                    {
                        // The reply stream starts with the repository ID of the exception the
                        // server raised; this method declares none, so every ID is unexpected.
                        inputstream = applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // the request has to be sent again
                        boolean result = isIdentical(object);
                        // A RemarshalException asks for the request to be sent again, so the whole
                        // method is called anew and may take the local or remote path.
                        return result;
                    }
                    finally
                    {
                        // The reply stream is released on every exit path, including exceptions
                        // and retries; it stays null when _request or _invoke failed before a
                        // reply.
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    // ORB system exceptions are mapped to RemoteException subclasses so callers
                    // only see RMI types.
                    throw Util.mapSystemException(systemexception);
                }
            }
            // Colocated path: ask the ORB for the local servant, typed by the interface that
            // declares the method.
            ServantObject servantobject = _servant_preinvoke("isIdentical", class$javax$ejb$EJBObject == null ? (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")) : class$javax$ejb$EJBObject);
            // A null servant means the local call cannot proceed here, so the whole method is
            // retried and may take the remote path this time.
            if(servantobject == null)
                return isIdentical(object);
            try
            {
                // The argument is copied through the ORB so the local call keeps pass-by-value
                // semantics and the servant cannot change the caller's object.
                EJBObject ejbobject = (EJBObject)Util.copyObject(object, _orb());
                return ((EJBObject)servantobject.servant).isIdentical(ejbobject);
            }
            catch(Throwable throwable)
            {
                // The exception is also copied before it is wrapped, so the caller never shares
                // the servant's instance.
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            // Any Throwable not already matching the throws clause is converted by rethrow$, so no
            // undeclared checked exception escapes.
            throw rethrow$(undeclared$);
        }
    }

    public boolean isServerFileAccessible(String path)
        throws RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("isServerFileAccessible", true);
                        // The path is written as a value type, so a null String can be sent.
                        outputstream.write_value(path, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                        inputstream = (InputStream)_invoke(outputstream);
                        return inputstream.read_boolean();
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        return isServerFileAccessible(path);
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject servantobject = _servant_preinvoke("isServerFileAccessible", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if(servantobject == null)
                return isServerFileAccessible(path);
            try
            {
                return ((ControlCenterEJB)servantobject.servant).isServerFileAccessible(path);
            }
            catch(Throwable throwable)
            {
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public boolean isServerRunning()
        throws ControlCenterException, RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    InputStream inputstream = null;
                    try
                    {
                        // There are no arguments, so the request goes straight to invoke.
                        inputstream = (InputStream)_invoke(_request("isServerRunning", true));
                        return inputstream.read_boolean();
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        // This repository ID marks the declared ControlCenterException; its value
                        // follows in the stream and is thrown as is. Any other ID becomes an
                        // UnexpectedException.
                        if(s.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException)inputstream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        return isServerRunning();
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject servantobject = _servant_preinvoke("isServerRunning", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if(servantobject == null)
                return isServerRunning();
            try
            {
                return ((ControlCenterEJB)servantobject.servant).isServerRunning();
            }
            catch(Throwable throwable)
            {
                // The copy happens first so the declared ControlCenterException reaching the
                // caller is a copy, not the servant's own object.
                Throwable copied = (Throwable)Util.copyObject(throwable, _orb());
                // Only the declared checked exception is rethrown as is; anything else is wrapped
                // as a RemoteException.
                if(copied instanceof ControlCenterException)
                    throw (ControlCenterException)copied;
                throw Util.wrapException(copied);
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public void logout(String id)
        throws RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("logout", true);
                        outputstream.write_value(id, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                        // The reply carries no result; a normal return only confirms that the call
                        // completed.
                        _invoke(outputstream);
                        return;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        logout(id);
                        return;
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject servantobject = _servant_preinvoke("logout", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if(servantobject == null)
            {
                logout(id);
                return;
            }
            try
            {
                ((ControlCenterEJB)servantobject.servant).logout(id);
                return;
            }
            catch(Throwable throwable)
            {
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

	/**
	 * Sends a package for redeployment. The call goes over IIOP when the target is remote, or to
	 * the servant directly when it is in this process. The four declared control-center exceptions
	 * reach the caller as their own types on both paths.
	 */
	public void redeployApplicationPackage(String a1, Locale a2, String a3, com.torrovo.nxj.controlcenter.data.ControlCenterPackage a4, boolean a5) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		try {
			if (!Util.isLocal(this)) {
				try {
					org.omg.CORBA_2_3.portable.InputStream _in = null;
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("redeployApplicationPackage", true);
						// The arguments are written in parameter order, each with its declared
						// type. The server reads them back in the same order, so adding or
						// reordering parameters needs a matching change on both sides.
						_out.write_value(a1, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
						_out.write_value(a2, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
						_out.write_value(a3, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
						_out.write_value(a4, class$com$unify$nxj$controlcenter$data$ControlCenterPackage == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")) : class$com$unify$nxj$controlcenter$data$ControlCenterPackage);
						_out.write_boolean(a5);
						_invoke(_out);
						return;

					} catch (org.omg.CORBA.portable.ApplicationException _ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
						String _id = _in.read_string();
						// The first string in an application-exception reply is the repository ID,
						// and it picks the exception type to read. The ID strings here must match
						// what the server writes, or the error arrives as UnexpectedException.
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterIgnorableEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) _in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException));
						else
							throw new java.rmi.UnexpectedException(_id);
					} catch (org.omg.CORBA.portable.RemarshalException _rm) {
						// the ORB asked for the request to be sent again
						redeployApplicationPackage(a1, a2, a3, a4, a5);

					} finally {
						// The reply is released on every exit path. On a normal void return _in is
						// still null here.
						_releaseReply(_in);
					}

				} catch (org.omg.CORBA.SystemException _ex) {
					// A CORBA system failure is turned into the matching RemoteException subtype,
					// so callers only see the exceptions declared by the remote interface.
					throw Util.mapSystemException(_ex);
				}

			} else {
				// same-process call: hand copies of the arguments to the servant
				ServantObject _so = _servant_preinvoke("redeployApplicationPackage", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB));
				// When no local servant is returned, the method calls itself again. The next call
				// repeats the isLocal check and may take the remote path.
				if (_so == null) {
					redeployApplicationPackage(a1, a2, a3, a4, a5);
					return;
				}
				try {
					// Only the four object arguments are copied. The boolean a5 is a primitive and
					// is passed straight through, so the array has length 4, not 5.
					Object _args[] = new Object[4];
					_args[0] = a1;
					_args[1] = a2;
					_args[2] = a3;
					_args[3] = a4;

					// The arguments are copied so the servant cannot change the caller's objects,
					// and the caller cannot change the servant's. This keeps the by-value meaning
					// of a remote call within one process.
					Object[] _copies = Util.copyObjects(_args, _orb());

					((ControlCenterEJB) _so.servant).redeployApplicationPackage((String) _copies[0], (Locale) _copies[1], (String) _copies[2], (com.torrovo.nxj.controlcenter.data.ControlCenterPackage) _copies[3], a5);

					return;

				} catch (java.lang.Throwable _ex) {
					// The exception is copied before it is rethrown, so the caller does not share
					// an exception object with the servant, just as it would not over the wire.
					_ex = (java.lang.Throwable) Util.copyObject(_ex, _orb());
					// The instanceof checks run against the copy, and each declared type is
					// rethrown as itself. Anything else goes through Util.wrapException, so the
					// caller never receives an undeclared checked exception.
					if (_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _ex;
					if (_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) _ex;
					if (_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _ex;
					if (_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _ex;
					throw Util.wrapException(_ex);
				} finally {
					// This always pairs with _servant_preinvoke above, even when the servant
					// throws.
					_servant_postinvoke(_so);
				}

			}
		} catch (Throwable thrown) {
			// Every throwable from both paths ends up here, including the declared checked ones.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Registers an HTTP session and returns the server's string result. No application exceptions
	 * are declared for this method.
	 */
	public String registerControlCenterHttpSession(String a1, Locale a2, String a3, String a4, String a5) throws java.rmi.RemoteException {
		try {
			if (!Util.isLocal(this)) {
				try {
					org.omg.CORBA_2_3.portable.InputStream _in = null;
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("registerControlCenterHttpSession", true);
						_out.write_value(a1, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
						_out.write_value(a2, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
						_out.write_value(a3, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
						_out.write_value(a4, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
						_out.write_value(a5, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
						// The reply stream is kept in _in so the finally block can release it
						// after the result is read.
						_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
						return (String) _in.read_value((class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));

					} catch (org.omg.CORBA.portable.ApplicationException _ex) {
						// No application exceptions are declared here, so any
						// application-exception reply becomes UnexpectedException, whatever its
						// repository ID.
						_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
						String _id = _in.read_string();
						throw new java.rmi.UnexpectedException(_id);
					} catch (org.omg.CORBA.portable.RemarshalException _rm) {
						// the ORB asked for the request to be sent again
						return registerControlCenterHttpSession(a1, a2, a3, a4, a5);

					} finally {
						_releaseReply(_in);
					}

				} catch (org.omg.CORBA.SystemException _ex) {
					throw Util.mapSystemException(_ex);
				}

			} else {
				// same-process call: hand copies of the arguments to the servant
				ServantObject _so = _servant_preinvoke("registerControlCenterHttpSession", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB));
				if (_so == null) {
					return registerControlCenterHttpSession(a1, a2, a3, a4, a5);
				}
				try {
					Object _args[] = new Object[5];
					_args[0] = a1;
					_args[1] = a2;
					_args[2] = a3;
					_args[3] = a4;
					_args[4] = a5;

					Object[] _copies = Util.copyObjects(_args, _orb());

					// The servant gets only the copied arguments. The result is returned as the
					// servant produced it, without a copy.
					return ((ControlCenterEJB) _so.servant).registerControlCenterHttpSession((String) _copies[0], (Locale) _copies[1], (String) _copies[2], (String) _copies[3], (String) _copies[4]);

				} catch (java.lang.Throwable _ex) {
					// Every failure here is undeclared, so after copying, all of them go through
					// Util.wrapException.
					_ex = (java.lang.Throwable) Util.copyObject(_ex, _orb());
					throw Util.wrapException(_ex);
				} finally {
					_servant_postinvoke(_so);
				}

			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Removes the bean behind this reference. Only RemoveException is passed through as a checked
	 * exception.
	 */
	public void remove() throws java.rmi.RemoteException, javax.ejb.RemoveException {
		try {
			if (!Util.isLocal(this)) {
				try {
					org.omg.CORBA_2_3.portable.InputStream _in = null;
					try {
						// remove has no arguments, so the plain portable OutputStream is enough
						// and no cast is needed.
						org.omg.CORBA.portable.OutputStream _out = _request("remove", true);
						_invoke(_out);
						return;

					} catch (org.omg.CORBA.portable.ApplicationException _ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
						String _id = _in.read_string();
						// Only the RemoveException repository ID is read back as its own type. Any
						// other ID becomes UnexpectedException.
						if (_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
							throw (javax.ejb.RemoveException) _in.read_value((class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException));
						else
							throw new java.rmi.UnexpectedException(_id);
					} catch (org.omg.CORBA.portable.RemarshalException _rm) {
						// the ORB asked for the request to be sent again
						remove();

					} finally {
						_releaseReply(_in);
					}

				} catch (org.omg.CORBA.SystemException _ex) {
					throw Util.mapSystemException(_ex);
				}

			} else {
				// The servant is looked up under EJBObject rather than ControlCenterEJB, because
				// remove comes from the EJBObject interface.
				ServantObject _so = _servant_preinvoke("remove", (class$javax$ejb$EJBObject == null ? (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")) : class$javax$ejb$EJBObject));
				if (_so == null) {
					remove();
					return;
				}
				try {
					((EJBObject) _so.servant).remove();
					return;

				} catch (java.lang.Throwable _ex) {
					_ex = (java.lang.Throwable) Util.copyObject(_ex, _orb());
					if (_ex instanceof javax.ejb.RemoveException)
						throw (javax.ejb.RemoveException) _ex;
					throw Util.wrapException(_ex);
				} finally {
					_servant_postinvoke(_so);
				}

			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}



	public void removeApplicationPackage(java.lang.String arg0, java.util.Locale arg1, java.lang.String arg2, boolean arg3) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException, com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		if (!Util.isLocal((Stub) this)) {
			try {
			        InputStream _in = null;
			        OutputStream _out = null;

			    try {

			
			//request			

				_out = (OutputStream) _request("removeApplicationPackage", true);
				// marshal arguments
				

					_out.write_value(arg0, class$java$lang$String== null ?
														(class$java$lang$String = class$("java.lang.String")) :
														class$java$lang$String);
		
					_out.write_value(arg1, class$java$util$Locale== null ?
														(class$java$util$Locale = class$("java.util.Locale")) :
														class$java$util$Locale);
		
					_out.write_value(arg2, class$java$lang$String== null ?
														(class$java$lang$String = class$("java.lang.String")) :
														class$java$lang$String);
		
					_out.write_boolean(arg3);
				
			    _invoke(_out);
			    return;

		
			    } catch (ApplicationException _exception) {
				// The reply stream of an ApplicationException starts with the repository ID of the
				// thrown exception, so it must be read before the exception value itself.
				_in = (org.omg.CORBA_2_3.portable.InputStream)
					_exception.getInputStream();
			         String _exception_id = _in.read_string();

						// The IDL repository IDs must match the server's exception mapping
						// exactly; an ID with no matching branch falls through to
						// UnexpectedException.
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterIgnorableEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
						}

					// Reached only when the server raised an application exception whose ID is not
					// among the checked exceptions this method declares.
					throw new UnexpectedException(_exception_id);
				} catch(RemarshalException _exception) {
					// the request has to be sent again
					removeApplicationPackage(arg0, arg1, arg2, arg3);

			// A RemarshalException means the request must be sent again, so the method calls
			// itself with the same arguments; there is no retry limit, so repeated remarshal
			// requests keep recursing.
			return;
				
				}finally {
					// Runs on every exit path, including exceptions thrown from the ID checks; _in
					// is still null when the call succeeded or failed before a reply arrived.
					_releaseReply(_in);
				}

		
			    } catch(SystemException ex) {
			    // CORBA system exceptions are converted to their RemoteException equivalents, so
			    // callers only see exceptions from the Java RMI side.
			    throw Util.mapSystemException(ex);
			}
		} else {
			// optimized case
			ServantObject _so = _servant_preinvoke("removeApplicationPackage", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));

			// call optimized method
			if (_so == null) {
				// no local servant available; try the call again
			    	removeApplicationPackage(arg0, arg1, arg2, arg3);
				 	// A null ServantObject means the local servant cannot be used for this call,
				 	// so the method calls itself again and goes back through the isLocal test.
				 	return;
			} else {
				// typecast the servant to the interface
			    ControlCenterEJB _servant = (ControlCenterEJB) _so.servant;

			try {
				// create args
					Object[] args = new Object[] {arg0, arg1, arg2};
				// copy args
				Object[] copies = Util.copyObjects(args, _orb());
				// The copies come back in the same order as args, so each index must stay paired
				// with its parameter.
				String caarg0 = (String) copies[0];
				Locale caarg1 = (Locale) copies[1];
				String caarg2 = (String) copies[2];	

				_servant.removeApplicationPackage(caarg0, caarg1, caarg2, arg3);

			return;
			
			} catch (Throwable _ex) {
				// The exception is copied too, so the caller gets its own copy and never the
				// servant's instance.
				Throwable _exception =  (Throwable)Util.copyObject(_ex, _orb());
				
				// Exceptions are checked in declaration order, so if one type extends another,
				// only the first matching branch is taken.
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exception;
				}

				// Anything that is not a declared checked exception is wrapped by
				// Util.wrapException and thrown from here.
				throw Util.wrapException(_exception);				
			} finally {
				// Must pair with _servant_preinvoke on every path once the servant has been
				// obtained, including when the call throws.
				_servant_postinvoke(_so);
			}
		}
		}
	}


	/**
	 * Same remote/local dispatch as removeApplicationPackage, with three arguments and a different
	 * set of declared exceptions, including ControlCenterResourceInUseException.
	 */
	public void removeControlCenterMenu(java.lang.String arg0, java.util.Locale arg1, java.lang.String arg2) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		if (!Util.isLocal((Stub) this)) {
			try {
			        InputStream _in = null;
			        OutputStream _out = null;

			    try {

			
			//request			

				_out = (OutputStream) _request("removeControlCenterMenu", true);
				// marshal arguments
				

					_out.write_value(arg0, class$java$lang$String== null ?
														(class$java$lang$String = class$("java.lang.String")) :
														class$java$lang$String);
		
					_out.write_value(arg1, class$java$util$Locale== null ?
														(class$java$util$Locale = class$("java.util.Locale")) :
														class$java$util$Locale);
		
					_out.write_value(arg2, class$java$lang$String== null ?
														(class$java$lang$String = class$("java.lang.String")) :
														class$java$lang$String);
				
			    _invoke(_out);
			    return;

		
			    } catch (ApplicationException _exception) {
				_in = (org.omg.CORBA_2_3.portable.InputStream)
					_exception.getInputStream();
			         // The repository ID is read first; the exception value follows it in the
			         // reply stream.
			         String _exception_id = _in.read_string();

						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
						}

					// Raised for any server exception ID that is not declared by this method.
					throw new UnexpectedException(_exception_id);
				} catch(RemarshalException _exception) {
					// the request has to be sent again
					removeControlCenterMenu(arg0, arg1, arg2);

			// Resends the request after a RemarshalException; as above, there is no limit on
			// retries.
			return;
				
				}finally {
					// Always releases the reply stream; _in is null unless an application
					// exception reply was received.
					_releaseReply(_in);
				}

		
			    } catch(SystemException ex) {
			    // Maps CORBA system exceptions to RemoteException subclasses.
			    throw Util.mapSystemException(ex);
			}
		} else {
			// optimized case
			ServantObject _so = _servant_preinvoke("removeControlCenterMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));

			// call optimized method
			if (_so == null) {
				// no local servant available; try the call again
			    	removeControlCenterMenu(arg0, arg1, arg2);
				 	// No usable local servant was found, so the call is retried from the start.
				 	return;
			} else {
				// typecast the servant to the interface
			    ControlCenterEJB _servant = (ControlCenterEJB) _so.servant;

			try {
				// create args
					Object[] args = new Object[] {arg0, arg1, arg2};
				// copy args
				Object[] copies = Util.copyObjects(args, _orb());
				String caarg0 = (String) copies[0];
				Locale caarg1 = (Locale) copies[1];
				String caarg2 = (String) copies[2];	

				_servant.removeControlCenterMenu(caarg0, caarg1, caarg2);

			return;
			
			} catch (Throwable _ex) {
				// The caller receives a copy of the exception, not the object the servant threw.
				Throwable _exception =  (Throwable)Util.copyObject(_ex, _orb());
				
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exception;
				}

				// Undeclared throwables are wrapped by Util.wrapException.
				throw Util.wrapException(_exception);				
			} finally {
				// Releases the servant obtained by _servant_preinvoke, whether the call returned
				// or threw.
				_servant_postinvoke(_so);
			}
		}
		}
	}
    public void removeGroupControlCenterProfile(java.lang.String arg0,
                                                java.lang.String arg1) throws RemoteException, ControlCenterException,
            ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        try {
        if (!Util.isLocal(this)) {
            try {
            InputStream in = null;
            try {
                // The non-overloaded method keeps its plain name; true requests a reply, so
                // application exceptions come back to this stub.
                OutputStream out = (OutputStream)((ObjectImpl)this)._request("removeGroupControlCenterProfile",true);
                // Arguments are written in declaration order, and the server reads them in the
                // same order; swapping these two writes silently swaps the values.
                out.write_value(arg0,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                out.write_value(arg1,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                ((ObjectImpl)this)._invoke(out);
                return;
            } catch(ApplicationException e) {
                in = (InputStream)e.getInputStream();
                // The reply body starts with the repository id of the thrown exception, then the
                // exception value itself. The id must be read first so the right class is passed
                // to read_value.
                String id = in.read_string();
                // The ids use the ...Ex:1.0 form rather than the full Java class name, so each one
                // has to match what the server writes for that exception.
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                }
                // Any id not listed is not a declared exception of this method, so it surfaces as
                // UnexpectedException carrying the id.
                throw new UnexpectedException(id);
            } catch(RemarshalException e) {
                // A RemarshalException means the request must be sent again, for example after a
                // location forward. The call recurses and repeats the whole path, including the
                // isLocal check.
                removeGroupControlCenterProfile(arg0,arg1);
            } finally {
                ((ObjectImpl)this)._releaseReply(in);
            }
            } catch(SystemException ex) {
                // ORB system exceptions are turned into RemoteException subclasses, so callers
                // only ever see RMI exception types.
                throw Util.mapSystemException(ex);
            }
        } else {
            // The local path asks the ORB for the colocated servant. It must be paired with
            // _servant_postinvoke in the finally block below, even when the servant throws.
            ServantObject so = ((ObjectImpl)this)._servant_preinvoke("removeGroupControlCenterProfile",(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null result means the servant cannot be called locally at this time. Retrying
            // through the same method lets Util.isLocal choose again, which may send the call over
            // the remote path.
            if (so == null) {
                removeGroupControlCenterProfile(arg0,arg1);
                return;
            }
            try {
                ((ControlCenterEJB)so.servant).removeGroupControlCenterProfile(arg0,arg1);
                return;
            } catch(Throwable ex) {
                // The exception is copied through the ORB so the caller gets pass-by-value
                // semantics, the same as a remote call, and cannot share state with the servant's
                // own object.
                Throwable exCopy = (Throwable)Util.copyObject(ex,((ObjectImpl)this)._orb());
                // The instanceof checks run in declaration order; if one exception type extends
                // another, the first match wins.
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                }
                // Anything undeclared, such as a runtime exception or an Error, is wrapped by
                // Util.wrapException into an RMI exception type.
                throw Util.wrapException(exCopy);
            } finally {
                ((ObjectImpl)this)._servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            // This outer catch turns every Throwable, including the checked exceptions thrown
            // above, into whatever rethrow$ returns. The declared exception types therefore rely
            // on rethrow$ passing them on unchanged.
            throw rethrow$(undeclared$);
        }
    }
    public void removeUserControlCenterProfile(java.lang.String arg0) throws RemoteException, ControlCenterException,
            ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        try {
        if (!Util.isLocal(this)) {
            try {
            InputStream in = null;
            try {
                // Operation names for overloaded methods carry mangled argument-type suffixes;
                // this string must match the skeleton's name exactly, or the server will not find
                // the operation.
                OutputStream out = (OutputStream)((ObjectImpl)this)._request("removeUserControlCenterProfile__CORBA_WStringValue",true);
                out.write_value(arg0,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                ((ObjectImpl)this)._invoke(out);
                return;
            } catch(ApplicationException e) {
                in = (InputStream)e.getInputStream();
                String id = in.read_string();
                // Same id-to-class dispatch as the two-argument removeGroupControlCenterProfile.
                // The ids and classes here must be kept in step with the server.
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                }
                throw new UnexpectedException(id);
            } catch(RemarshalException e) {
                // Resend after a RemarshalException by recursing into the same one-argument
                // overload.
                removeUserControlCenterProfile(arg0);
            } finally {
                ((ObjectImpl)this)._releaseReply(in);
            }
            } catch(SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            // The local dispatch uses the same mangled operation name as the remote request.
            ServantObject so = ((ObjectImpl)this)._servant_preinvoke("removeUserControlCenterProfile__CORBA_WStringValue",(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // No colocated servant is available, so the call is retried and the route is decided
            // again.
            if (so == null) {
                removeUserControlCenterProfile(arg0);
                return;
            }
            try {
                ((ControlCenterEJB)so.servant).removeUserControlCenterProfile(arg0);
                return;
            } catch(Throwable ex) {
                // Copied for value semantics before the caller sees it, as in the other methods.
                Throwable exCopy = (Throwable)Util.copyObject(ex,((ObjectImpl)this)._orb());
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                ((ObjectImpl)this)._servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            // Same catch-all rethrow as the other methods.
            throw rethrow$(undeclared$);
        }
    }
    public void removeUserControlCenterProfile(java.lang.String arg0,
                                               java.lang.String arg1) throws RemoteException, ControlCenterException,
            ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        try {
        if (!Util.isLocal(this)) {
            try {
            InputStream in = null;
            try {
                // Two String arguments give two __CORBA_WStringValue suffixes, which tells this
                // overload apart from the one-argument form.
                OutputStream out = (OutputStream)((ObjectImpl)this)._request("removeUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue",true);
                out.write_value(arg0,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                out.write_value(arg1,(class$java$lang$String != null)
                        ? class$java$lang$String
                        : (class$java$lang$String = class$("java.lang.String")));
                ((ObjectImpl)this)._invoke(out);
                return;
            } catch(ApplicationException e) {
                in = (InputStream)e.getInputStream();
                // Read the exception repository id before the exception value.
                String id = in.read_string();
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                }
                if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                            ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                            : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                }
                throw new UnexpectedException(id);
            } catch(RemarshalException e) {
                // Resend after a RemarshalException through the two-argument overload.
                removeUserControlCenterProfile(arg0,arg1);
            } finally {
                ((ObjectImpl)this)._releaseReply(in);
            }
            } catch(SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = ((ObjectImpl)this)._servant_preinvoke("removeUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue",(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // No colocated servant is available, so the call is retried and the route is decided
            // again.
            if (so == null) {
                removeUserControlCenterProfile(arg0,arg1);
                return;
            }
            try {
                ((ControlCenterEJB)so.servant).removeUserControlCenterProfile(arg0,arg1);
                return;
            } catch(Throwable ex) {
                // Copied through the ORB so the caller and the servant never share the exception
                // object.
                Throwable exCopy = (Throwable)Util.copyObject(ex,((ObjectImpl)this)._orb());
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)exCopy;
                }
                if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                    throw(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                ((ObjectImpl)this)._servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            // Same catch-all rethrow as the other methods.
            throw rethrow$(undeclared$);
        }
    }

   /**
    * Sends the user name, URL and locale to saveApplicationSecurityMap. The only user exception it
    * can raise is ControlCenterException.
    */
   public void saveApplicationSecurityMap(String a_userName, String a_IDMURL, Locale a_locale) throws ControlCenterException, RemoteException {
      try {
         // isLocal decides the path. When it is false, the request is marshalled over the ORB;
         // when it is true, the servant is called directly below.
         if (!Util.isLocal(this)) {
            try {
               InputStream _in = null;
               try {
                  // Passing true means a reply is expected. That reply is what carries the
                  // exceptions handled below.
                  OutputStream _out = (OutputStream)((ObjectImpl)this)._request("saveApplicationSecurityMap", true);
                  // The write order must match the read order on the server side. Reordering these
                  // writes would hand the server the wrong arguments.
                  _out.write_value(a_userName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(a_IDMURL, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(a_locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                  ((ObjectImpl)this)._invoke(_out);
                  return;
               } catch (ApplicationException ex) {
                  // An ApplicationException is a declared user exception. Its reply stream starts
                  // with the repository id string, which has to be read before the value.
                  _in = (InputStream)ex.getInputStream();
                  String _id = _in.read_string();
                  // The id must match exactly. Any other id, including a different version suffix,
                  // falls through to UnexpectedException.
                  if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  }

                  // A user exception that this method does not declare is reported to the caller
                  // as UnexpectedException carrying its id.
                  throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // the ORB asks for the request to be sent again
                  this.saveApplicationSecurityMap(a_userName, a_IDMURL, a_locale);
                  // The nested call has already completed or thrown, so this attempt must end
                  // here.
                  return;
               } finally {
                  ((ObjectImpl)this)._releaseReply(_in);
               }
            } catch (SystemException ex) {
               // CORBA system exceptions become the matching RemoteException subclasses, which
               // keeps the declared throws clause intact.
               throw Util.mapSystemException(ex);
            }
         }

         // Reaching this point means the target is local. Preinvoke tries to get the servant
         // directly, typed as ControlCenterEJB.
         ServantObject so = ((ObjectImpl)this)._servant_preinvoke("saveApplicationSecurityMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         // A null result means the servant cannot be used in-process right now. The call starts
         // over, and the next pass re-checks isLocal and may go remote.
         if (so == null) {
            this.saveApplicationSecurityMap(a_userName, a_IDMURL, a_locale);
            return;
         }

         try {
            // collocated servant: arguments are copied to keep by-value semantics
            Object[] _args = Util.copyObjects(new Object[]{a_userName, a_IDMURL, a_locale}, ((ObjectImpl)this)._orb());
            // copyObjects returns the copies in the order given, so the indexes here must follow
            // the array literal above.
            String userNameCopy = (String)_args[0];
            String idmUrlCopy = (String)_args[1];
            Locale localeCopy = (Locale)_args[2];
            ((ControlCenterEJB)so.servant).saveApplicationSecurityMap(userNameCopy, idmUrlCopy, localeCopy);
            return;
         } catch (Throwable ex) {
            // The exception is copied so the caller never shares an instance the servant may still
            // hold, matching what a remote call would deliver.
            Throwable exCopy = (Throwable)Util.copyObject(ex, ((ObjectImpl)this)._orb());
            if (exCopy instanceof ControlCenterException) {
               throw (ControlCenterException)exCopy;
            }

            // Anything other than the declared exception is wrapped, so the caller sees a
            // RemoteException or an unchecked exception, never a raw checked one.
            throw Util.wrapException(exCopy);
         } finally {
            ((ObjectImpl)this)._servant_postinvoke(so);
         }
      } catch (Throwable undeclared$) {
         // This is the outermost catch for every path above, including exceptions thrown on
         // purpose. Whatever rethrow$ produces is what the caller finally sees.
         throw rethrow$(undeclared$);
      }
   }

   /**
    * Sends the two strings and the locale to setAdminPW. The three-step pattern is the same:
    * remote call, local servant, or retry.
    */
   public void setAdminPW(String pwd, String oldmkey, Locale a_locale) throws ControlCenterException, RemoteException {
      try {
         if (!Util.isLocal(this)) {
            try {
               InputStream _in = null;
               try {
                  OutputStream _out = (OutputStream)((ObjectImpl)this)._request("setAdminPW", true);
                  _out.write_value(pwd, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(oldmkey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(a_locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                  ((ObjectImpl)this)._invoke(_out);
                  return;
               } catch (ApplicationException ex) {
                  _in = (InputStream)ex.getInputStream();
                  String _id = _in.read_string();
                  if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  }

                  throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // the ORB asks for the request to be sent again
                  this.setAdminPW(pwd, oldmkey, a_locale);
                  return;
               } finally {
                  ((ObjectImpl)this)._releaseReply(_in);
               }
            } catch (SystemException ex) {
               throw Util.mapSystemException(ex);
            }
         }

         ServantObject so = ((ObjectImpl)this)._servant_preinvoke("setAdminPW", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         if (so == null) {
            this.setAdminPW(pwd, oldmkey, a_locale);
            return;
         }

         try {
            // collocated servant: arguments are copied to keep by-value semantics
            Object[] _args = Util.copyObjects(new Object[]{pwd, oldmkey, a_locale}, ((ObjectImpl)this)._orb());
            String pwdCopy = (String)_args[0];
            String oldmkeyCopy = (String)_args[1];
            Locale localeCopy = (Locale)_args[2];
            ((ControlCenterEJB)so.servant).setAdminPW(pwdCopy, oldmkeyCopy, localeCopy);
            return;
         } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, ((ObjectImpl)this)._orb());
            if (exCopy instanceof ControlCenterException) {
               throw (ControlCenterException)exCopy;
            }

            throw Util.wrapException(exCopy);
         } finally {
            ((ObjectImpl)this)._servant_postinvoke(so);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   /**
    * Unlike the two methods above, the local path here passes the arguments to the servant without
    * copying them.
    */
   public void setSSOCookie(String a_sessionId, String a_userName) throws RemoteException, ControlCenterException {
      try {
         if (!Util.isLocal(this)) {
            try {
               InputStream _in = null;
               try {
                  OutputStream _out = (OutputStream)((ObjectImpl)this)._request("setSSOCookie", true);
                  _out.write_value(a_sessionId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  _out.write_value(a_userName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  ((ObjectImpl)this)._invoke(_out);
                  return;
               } catch (ApplicationException ex) {
                  _in = (InputStream)ex.getInputStream();
                  String _id = _in.read_string();
                  if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  }

                  throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // the ORB asks for the request to be sent again
                  this.setSSOCookie(a_sessionId, a_userName);
                  return;
               } finally {
                  ((ObjectImpl)this)._releaseReply(_in);
               }
            } catch (SystemException ex) {
               throw Util.mapSystemException(ex);
            }
         }

         ServantObject so = ((ObjectImpl)this)._servant_preinvoke("setSSOCookie", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         if (so == null) {
            this.setSSOCookie(a_sessionId, a_userName);
            return;
         }

         try {
            ((ControlCenterEJB)so.servant).setSSOCookie(a_sessionId, a_userName);
            return;
         } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, ((ObjectImpl)this)._orb());
            if (exCopy instanceof ControlCenterException) {
               throw (ControlCenterException)exCopy;
            }

            throw Util.wrapException(exCopy);
         } finally {
            ((ObjectImpl)this)._servant_postinvoke(so);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   /**
    * The only user exception this method maps is ControlCenterInvalidSessionException. Any other
    * user exception id becomes UnexpectedException.
    */
   public void unregisterControlCenterHttpSession(String a_sessionId) throws RemoteException, ControlCenterInvalidSessionException {
      try {
         if (!Util.isLocal(this)) {
            try {
               InputStream _in = null;
               try {
                  OutputStream _out = (OutputStream)((ObjectImpl)this)._request("unregisterControlCenterHttpSession", true);
                  _out.write_value(a_sessionId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  ((ObjectImpl)this)._invoke(_out);
                  return;
               } catch (ApplicationException ex) {
                  _in = (InputStream)ex.getInputStream();
                  String _id = _in.read_string();
                  // This repository id differs from the one the other methods check, so it must
                  // stay paired with the exception class read below.
                  if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                     throw (ControlCenterInvalidSessionException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                  }

                  throw new UnexpectedException(_id);
               } catch (RemarshalException ex) {
                  // the ORB asks for the request to be sent again
                  this.unregisterControlCenterHttpSession(a_sessionId);
                  return;
               } finally {
                  ((ObjectImpl)this)._releaseReply(_in);
               }
            } catch (SystemException ex) {
               throw Util.mapSystemException(ex);
            }
         }

         ServantObject so = ((ObjectImpl)this)._servant_preinvoke("unregisterControlCenterHttpSession", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         if (so == null) {
            this.unregisterControlCenterHttpSession(a_sessionId);
            return;
         }

         try {
            ((ControlCenterEJB)so.servant).unregisterControlCenterHttpSession(a_sessionId);
            return;
         } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, ((ObjectImpl)this)._orb());
            // Only the session exception is passed through unwrapped. A ControlCenterException
            // from the servant would be wrapped instead.
            if (exCopy instanceof ControlCenterInvalidSessionException) {
               throw (ControlCenterInvalidSessionException)exCopy;
            }

            throw Util.wrapException(exCopy);
         } finally {
            ((ObjectImpl)this)._servant_postinvoke(so);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

    public void updateControlCenterDefaults(String id, java.util.Locale locale, com.torrovo.nxj.controlcenter.data.ControlCenterDefaults oldDefaults, com.torrovo.nxj.controlcenter.data.ControlCenterDefaults newDefaults) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        // The call takes one of two paths. A stub whose object lives in another JVM goes through
        // IIOP marshalling. A stub colocated with its servant calls the servant directly, but it
        // copies the arguments and results so the pass-by-value semantics stay the same.
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _is = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _os = (org.omg.CORBA_2_3.portable.OutputStream)
                        this._request( "updateControlCenterDefaults", true );
                    // The static class$ fields act as a lazy cache of Class objects. They are
                    // filled on first use through class$, and an unsynchronized race is harmless
                    // because every thread resolves the same class.
                    _os.write_value( id, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _os.write_value( locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    _os.write_value( oldDefaults, class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : (class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$("com.torrovo.nxj.controlcenter.data.ControlCenterDefaults")));
                    _os.write_value( newDefaults, class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : (class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$("com.torrovo.nxj.controlcenter.data.ControlCenterDefaults")));
                    
                    this._invoke(_os);
                    return;
                } 
                catch( ApplicationException _exception) {
                    _is = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                    // The reply body of a user exception starts with its repository ID. The ID
                    // must be read before the value, because it decides which class read_value
                    // unmarshals. Any ID not listed here becomes an UnexpectedException carrying
                    // the ID.
                    String _id = _is.read_string();
                    // These IDs use the "Ex" suffix in place of "Exception", which is how RMI-IIOP
                    // mangles exception names. Each string has to match the ID written by the
                    // server-side tie exactly.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)_is.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException)_is.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)_is.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                        throw (ControlCenterRereadAndVerifyException)_is.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    }
                    throw new UnexpectedException(_id);
                }catch( RemarshalException _exception) {
                    // A RemarshalException asks the stub to send the request again, for example
                    // after a location forward. The method calls itself with the original
                    // arguments, so it marshals a new request. There is no retry limit, so
                    // repeated forwards recurse once per retry.
                    this.updateControlCenterDefaults( id, locale, oldDefaults, newDefaults );
                    return;
                } finally {
                    // The reply stream is released in every case, including a normal return where
                    // _is is still null. Without this release the ORB could keep the reply buffer
                    // held.
                    this._releaseReply(_is);
                }
            } catch( SystemException ex) {
                // CORBA system exceptions, such as communication failures or missing objects, are
                // translated into the matching java.rmi exceptions. This way callers only deal
                // with RemoteException subtypes.
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke( "updateControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if( _so == null) {
                // A null ServantObject means the colocated servant cannot be used for this call.
                // Calling the method again lets isLocal be re-evaluated, so the call may fall back
                // to the remote path. If isLocal keeps returning true while preinvoke keeps
                // returning null, this recursion has no bound.
                this.updateControlCenterDefaults( id, locale, oldDefaults, newDefaults );
                return;
            }
            try {
                Object _arguments[] = new Object[4];
                _arguments[0] = id;
                _arguments[1] = locale;
                _arguments[2] = oldDefaults;
                _arguments[3] = newDefaults;
                
                // The arguments are copied in a single call so that references shared between them
                // stay shared after copying. If oldDefaults and newDefaults are the same object,
                // they remain one object in the copy. The servant never sees the caller's
                // instances, so changes the servant makes cannot leak back.
                _arguments = Util.copyObjects(_arguments, this._orb());
                id = (String)_arguments[0];
                locale = (java.util.Locale)_arguments[1];
                oldDefaults = (com.torrovo.nxj.controlcenter.data.ControlCenterDefaults)_arguments[2];
                newDefaults = (com.torrovo.nxj.controlcenter.data.ControlCenterDefaults)_arguments[3];
                
                ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).updateControlCenterDefaults( id, locale, oldDefaults, newDefaults );
                return;
            } catch( Throwable ex) {
                // The exception is copied for the same reason as the arguments. The caller gets an
                // instance independent of the servant's, just as if it had been unmarshalled from
                // the wire.
                java.lang.Throwable exCopy = (java.lang.Throwable)Util.copyObject(ex, this._orb());
                // The instanceof checks run in the declared order, and the first match wins. If
                // one of these exception types extends another, the subtype must be tested before
                // its supertype, or the subtype will be thrown under the broader type.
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
                // Any exception not declared by this method is converted into a RemoteException,
                // with RuntimeExceptions and Errors rethrown as they are. Util.wrapException may
                // return the exception instead of throwing it, so the result is thrown here.
                throw Util.wrapException(exCopy);
            } finally {
                // Postinvoke always runs after a successful preinvoke, even when the servant
                // throws. This pairs up the ORB's per-call bookkeeping for colocated calls.
                this._servant_postinvoke(_so);
            }
        }
    }

    /**
     * This method works the same way as updateControlCenterDefaults. The difference is its
     * declared exceptions: it has ControlCenterValidationException where the other has
     * ControlCenterResourceNotFoundException. Both the repository ID checks and the instanceof
     * checks must match this set.
     */
    public void updateControlCenterJASCredentials(String id, java.util.Locale locale, com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials oldCredentials, com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials newCredentials) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterValidationException, ControlCenterRereadAndVerifyException {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _is = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream _os = (org.omg.CORBA_2_3.portable.OutputStream)
                        this._request( "updateControlCenterJASCredentials", true );
                    _os.write_value( id, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _os.write_value( locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    _os.write_value( oldCredentials, class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null ? class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials : (class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$("com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials")));
                    _os.write_value( newCredentials, class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null ? class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials : (class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$("com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials")));
                    
                    this._invoke(_os);
                    return;
                } 
                catch( ApplicationException _exception) {
                    _is = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
                    String _id = _is.read_string();
                    // Only the four exception types declared by this method are recognised. A
                    // ControlCenterResourceNotFoundEx arriving here would be reported as an
                    // UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)_is.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)_is.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
                        throw (ControlCenterValidationException)_is.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                        throw (ControlCenterRereadAndVerifyException)_is.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    }
                    throw new UnexpectedException(_id);
                }catch( RemarshalException _exception) {
                    // A remarshal request resends the call using the original, uncopied arguments.
                    this.updateControlCenterJASCredentials( id, locale, oldCredentials, newCredentials );
                    return;
                } finally {
                    this._releaseReply(_is);
                }
            } catch( SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke( "updateControlCenterJASCredentials", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if( _so == null) {
                // As in the other method, a null servant makes the method call itself again so it
                // can pick a path afresh.
                this.updateControlCenterJASCredentials( id, locale, oldCredentials, newCredentials );
                return;
            }
            try {
                Object _arguments[] = new Object[4];
                _arguments[0] = id;
                _arguments[1] = locale;
                _arguments[2] = oldCredentials;
                _arguments[3] = newCredentials;
                
                // The arguments are copied before the servant sees them, so any changes the
                // servant makes to the credential objects do not reach the caller's instances.
                _arguments = Util.copyObjects(_arguments, this._orb());
                id = (String)_arguments[0];
                locale = (java.util.Locale)_arguments[1];
                oldCredentials = (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)_arguments[2];
                newCredentials = (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)_arguments[3];
                
                ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).updateControlCenterJASCredentials( id, locale, oldCredentials, newCredentials );
                return;
            } catch( Throwable ex) {
                java.lang.Throwable exCopy = (java.lang.Throwable)Util.copyObject(ex, this._orb());
                if (exCopy instanceof ControlCenterException) {
                throw (ControlCenterException)exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                throw (ControlCenterLockTimeoutException)exCopy;
                }
                if (exCopy instanceof ControlCenterValidationException) {
                throw (ControlCenterValidationException)exCopy;
                }
                if (exCopy instanceof ControlCenterRereadAndVerifyException) {
                throw (ControlCenterRereadAndVerifyException)exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                this._servant_postinvoke(_so);
            }
        }
    }

    public void updateControlCenterLocaleMap(String s, java.util.Locale locale, ControlCenterLocaleMap map, ControlCenterLocaleMap map1) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        try {
        if(!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    OutputStream $out = (OutputStream) _request("updateControlCenterLocaleMap", true);
                    $out.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    $out.write_value(map, class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null ? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
                    $out.write_value(map1, class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null ? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
                    _invoke($out);
                } catch(ApplicationException e) {
                    $in = (InputStream) e.getInputStream();
                    // An application exception reply starts with the repository id string. The id
                    // picks which declared exception type to unmarshal next. Ids end in "Ex"
                    // rather than "Exception", so they must match the server's mapping exactly.
                    String $id = $in.read_string();
                    if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                        throw (ControlCenterRereadAndVerifyException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    } else {
                        // Any repository id not declared for this operation comes back as an
                        // UnexpectedException carrying the id text.
                        throw new UnexpectedException($id);
                    }
                } catch(RemarshalException rm_ex) {
                    // The ORB asked for the request to be sent again. Recursion rebuilds the whole
                    // request from the original arguments, so nothing from the failed attempt is
                    // reused.
                    updateControlCenterLocaleMap(s, locale, map, map1);
                } finally {
                    // This runs on every path, including a successful reply where $in is still
                    // null. The reply stream taken from an ApplicationException must be returned
                    // to the ORB.
                    _releaseReply($in);
                }
            } catch(SystemException $ex) {
                // CORBA system exceptions are turned into RemoteException subclasses for RMI
                // callers.
                throw Util.mapSystemException($ex);
            }
        } else {
            // Local path: ask the ORB for the servant in this process. The ControlCenterEJB class
            // given here is the type the servant is expected to implement.
            ServantObject so = _servant_preinvoke("updateControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(so == null) {
                // A null servant means the local shortcut is unavailable, for example because the
                // object moved. Calling this method again re-checks isLocal and may take the
                // remote path.
                updateControlCenterLocaleMap(s, locale, map, map1);
                return;
            }
            try {
                // The arguments are copied in one call so that shared references among them stay
                // shared. This gives the servant pass-by-value semantics, as over the wire, so
                // changes it makes to the maps cannot reach the caller's objects.
                Object[] copies = Util.copyObjects(new Object[]{s, locale, map, map1}, _orb());
                String s_copy = (String) copies[0];
                java.util.Locale locale_copy = (java.util.Locale) copies[1];
                ControlCenterLocaleMap map_copy = (ControlCenterLocaleMap) copies[2];
                ControlCenterLocaleMap map1_copy = (ControlCenterLocaleMap) copies[3];
                ((ControlCenterEJB) so.servant).updateControlCenterLocaleMap(s_copy, locale_copy, map_copy, map1_copy);
            } catch(Throwable ex) {
                // The exception is copied too, so the caller never holds an object graph owned by
                // the servant.
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                // The checks run in declaration order. If one declared exception extends another,
                // the first match wins.
                if(exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException) exCopy;
                }
                if(exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException) exCopy;
                }
                if(exCopy instanceof ControlCenterRereadAndVerifyException) {
                    throw (ControlCenterRereadAndVerifyException) exCopy;
                }
                // Any exception that is not declared, checked or not, is wrapped the way the
                // remote path would report it.
                throw Util.wrapException(exCopy);
            } finally {
                // Every successful preinvoke must be paired with a postinvoke, even when the
                // servant throws.
                _servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            // The outer catch passes every Throwable through rethrow$, so declared, runtime and
            // wrapped exceptions all leave by one route.
            throw rethrow$(undeclared$);
        }
    }

    public void updateControlCenterMenu(String s, java.util.Locale locale, String s1, ControlCenterMenu menu, ControlCenterMenu menu1, TargetControlDescriptor descriptor, TargetControlDescriptor descriptor1) throws java.rmi.RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException {
        try {
        if(!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The operation name is the mangled overloaded form. It encodes every
                    // parameter type, and Strings appear as CORBA_WStringValue. It must match the
                    // server's skeleton name exactly, and the local preinvoke below uses the same
                    // name.
                    OutputStream $out = (OutputStream) _request("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", true);
                    $out.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    $out.write_value(s1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(menu, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                    $out.write_value(menu1, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                    $out.write_value(descriptor, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                    $out.write_value(descriptor1, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                    _invoke($out);
                } catch(ApplicationException e) {
                    $in = (InputStream) e.getInputStream();
                    String $id = $in.read_string();
                    if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0")) {
                        throw (ControlCenterResourceInUseException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                        throw (ControlCenterRereadAndVerifyException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    } else {
                        throw new UnexpectedException($id);
                    }
                } catch(RemarshalException rm_ex) {
                    // Remarshal retries the whole call with the same seven arguments, in the same
                    // way as the locale map update.
                    updateControlCenterMenu(s, locale, s1, menu, menu1, descriptor, descriptor1);
                } finally {
                    _releaseReply($in);
                }
            } catch(SystemException $ex) {
                throw Util.mapSystemException($ex);
            }
        } else {
            // The overloaded operation name must be identical to the remote request name, so the
            // servant's method is resolved the same way on both paths.
            ServantObject so = _servant_preinvoke("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(so == null) {
                updateControlCenterMenu(s, locale, s1, menu, menu1, descriptor, descriptor1);
                return;
            }
            try {
                // The order of the copies follows the parameter order. Index 0 is s and index 6 is
                // descriptor1, and the casts below depend on that order.
                Object[] copies = Util.copyObjects(new Object[]{s, locale, s1, menu, menu1, descriptor, descriptor1}, _orb());
                String s_copy = (String) copies[0];
                java.util.Locale locale_copy = (java.util.Locale) copies[1];
                String s1_copy = (String) copies[2];
                ControlCenterMenu menu_copy = (ControlCenterMenu) copies[3];
                ControlCenterMenu menu1_copy = (ControlCenterMenu) copies[4];
                TargetControlDescriptor descriptor_copy = (TargetControlDescriptor) copies[5];
                TargetControlDescriptor descriptor1_copy = (TargetControlDescriptor) copies[6];
                ((ControlCenterEJB) so.servant).updateControlCenterMenu(s_copy, locale_copy, s1_copy, menu_copy, menu1_copy, descriptor_copy, descriptor1_copy);
            } catch(Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                // Five declared exceptions are checked here. Keep this list in step with the
                // throws clause and with the repository id branches in the remote path.
                if(exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException) exCopy;
                }
                if(exCopy instanceof ControlCenterResourceNotFoundException) {
                    throw (ControlCenterResourceNotFoundException) exCopy;
                }
                if(exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException) exCopy;
                }
                if(exCopy instanceof ControlCenterResourceInUseException) {
                    throw (ControlCenterResourceInUseException) exCopy;
                }
                if(exCopy instanceof ControlCenterRereadAndVerifyException) {
                    throw (ControlCenterRereadAndVerifyException) exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    
       	public void updateControlCenterMenu(String p_RequestorName, Locale l, String groupName, String parentMenuName, com.torrovo.nxj.controlcenter.data.ControlCenterMenu menu, com.torrovo.nxj.controlcenter.data.ControlCenterMenu newMenu, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor targetControl, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor newTargetControl) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException
    {
      try {
        if (!Util.isLocal(this)) {
            try {
                OutputStream _out;
                InputStream _in    = null;
                try {
                    // The operation name must match the skeleton's dispatch key exactly, including
                    // the mangled parameter list used to tell overloads apart; true asks for a
                    // reply, so exceptions come back as ApplicationException.
                    _out = (OutputStream)_request("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor",true);
                    // Arguments are marshalled in declaration order and the server reads them in
                    // the same order, so reordering these writes corrupts the call.
                    _out.write_value(p_RequestorName,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                    _out.write_value(l,class$java$util$Locale!=null ? class$java$util$Locale : (class$java$util$Locale=class$("java.util.Locale")));
                    _out.write_value(groupName,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                    _out.write_value(parentMenuName,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                    _out.write_value(menu,class$com$unify$nxj$controlcenter$data$ControlCenterMenu!=null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu=class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                    _out.write_value(newMenu,class$com$unify$nxj$controlcenter$data$ControlCenterMenu!=null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu=class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                    _out.write_value(targetControl,class$com$unify$nxj$controlcenter$data$TargetControlDescriptor!=null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor=class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                    _out.write_value(newTargetControl,class$com$unify$nxj$controlcenter$data$TargetControlDescriptor!=null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor=class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                    _invoke(_out);
                } catch( ApplicationException _exx ) {
                    _in = (InputStream)_exx.getInputStream();
                    // The reply body of a user exception starts with its repository id string, and
                    // the matching exception value follows it in the same stream.
                    String _id = _in.read_string();
                    // Each id must match the repository id the server writes for that exception;
                    // an id that matches none of these checks becomes an UnexpectedException
                    // carrying the id.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                        throw (ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                        throw (ControlCenterResourceAlreadyExistsException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0"))
                        throw (ControlCenterResourceInUseException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")));
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
                        throw (ControlCenterRereadAndVerifyException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    throw new UnexpectedException(_id);
                } catch( RemarshalException _exx ) {
                    // A RemarshalException means the request must be sent again, for example after
                    // a location forward, so the whole call is repeated with the original
                    // arguments.
                    updateControlCenterMenu(p_RequestorName,l,groupName,parentMenuName,menu,newMenu,targetControl,newTargetControl);
                } finally {
                    // The reply stream is released even when an exception was decoded from it; _in
                    // stays null when _invoke returned normally.
                    _releaseReply(_in);
                }
            } catch( SystemException ex ) {
                // CORBA system exceptions are turned into their RemoteException equivalents so
                // callers see only RMI exceptions.
                throw Util.mapSystemException(ex);
            }
        } else {
            // In-process path: ask the ORB for a local servant of ControlCenterEJB so the call can
            // skip marshalling.
            ServantObject _so = _servant_preinvoke("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null) {
                // A null servant means a local call is not possible here, so the method is called
                // again; Util.isLocal is checked afresh and may then take the remote path.
                updateControlCenterMenu(p_RequestorName,l,groupName,parentMenuName,menu,newMenu,targetControl,newTargetControl);
            } else {
                try {
                    // Arguments are copied through the ORB so the local call keeps by-value
                    // semantics and the servant cannot change the caller's objects.
                    Object[] _args = Util.copyObjects(new Object[] { p_RequestorName,l,groupName,parentMenuName,menu,newMenu,targetControl,newTargetControl }, _orb());
                    p_RequestorName = (String)_args[0];
                    l = (java.util.Locale)_args[1];
                    groupName = (String)_args[2];
                    parentMenuName = (String)_args[3];
                    menu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu)_args[4];
                    newMenu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu)_args[5];
                    targetControl = (com.torrovo.nxj.controlcenter.data.TargetControlDescriptor)_args[6];
                    newTargetControl = (com.torrovo.nxj.controlcenter.data.TargetControlDescriptor)_args[7];
                    ((ControlCenterEJB)_so.servant).updateControlCenterMenu(p_RequestorName,l,groupName,parentMenuName,menu,newMenu,targetControl,newTargetControl);
                } catch( Throwable ex ) {
                    // The exception is copied for the same reason before it is handed back to the
                    // caller.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    // The instanceof checks run in this order, so an exception that is a subclass
                    // of an earlier-listed type is rethrown by the earlier check; keep subclasses
                    // before their supertypes if the hierarchy changes.
                    if( exCopy instanceof ControlCenterException )
                        throw (ControlCenterException)exCopy;
                    if( exCopy instanceof ControlCenterResourceNotFoundException )
                        throw (ControlCenterResourceNotFoundException)exCopy;
                    if( exCopy instanceof ControlCenterResourceAlreadyExistsException )
                        throw (ControlCenterResourceAlreadyExistsException)exCopy;
                    if( exCopy instanceof ControlCenterLockTimeoutException )
                        throw (ControlCenterLockTimeoutException)exCopy;
                    if( exCopy instanceof ControlCenterResourceInUseException )
                        throw (ControlCenterResourceInUseException)exCopy;
                    if( exCopy instanceof ControlCenterRereadAndVerifyException )
                        throw (ControlCenterRereadAndVerifyException)exCopy;
                    // Anything not declared by the interface is wrapped by Util.wrapException,
                    // which gives a RemoteException or an unchecked exception.
                    throw Util.wrapException(exCopy);
                } finally {
                    // The servant is always released, whether or not the call threw.
                    _servant_postinvoke(_so);
                }
            }
        }
      } catch( Throwable thrown ) {
        // Every Throwable from either path passes through rethrow$, which lets the checked
        // exceptions from the branches above leave this method.
        throw rethrow$(thrown);
      }
    }
	/**
	 * Same remote and local dispatch as updateControlCenterMenu, with only ControlCenterException
	 * declared as an application exception.
	 */
	public void updateControlCenterRole(String requestorName, com.torrovo.nxj.controlcenter.pub.NXJRole sourceRole, java.util.Locale locale) throws RemoteException, ControlCenterException
    {
      try {
        if (!Util.isLocal(this)) {
            try {
                OutputStream _out;
                InputStream _in    = null;
                try {
                    // This operation is not overloaded, so its plain method name is the dispatch
                    // key.
                    _out = (OutputStream)_request("updateControlCenterRole",true);
                    _out.write_value(requestorName,class$java$lang$String!=null ? class$java$lang$String : (class$java$lang$String=class$("java.lang.String")));
                    _out.write_value(sourceRole,class$com$unify$nxj$controlcenter$pub$NXJRole!=null ? class$com$unify$nxj$controlcenter$pub$NXJRole : (class$com$unify$nxj$controlcenter$pub$NXJRole=class$("com.torrovo.nxj.controlcenter.pub.NXJRole")));
                    _out.write_value(locale,class$java$util$Locale!=null ? class$java$util$Locale : (class$java$util$Locale=class$("java.util.Locale")));
                    _invoke(_out);
                } catch( ApplicationException _exx ) {
                    _in = (InputStream)_exx.getInputStream();
                    String _id = _in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    // Any user exception id other than ControlCenterException is reported as
                    // UnexpectedException.
                    throw new UnexpectedException(_id);
                } catch( RemarshalException _exx ) {
                    // Repeats the call after a remarshal request, as in updateControlCenterMenu.
                    updateControlCenterRole(requestorName,sourceRole,locale);
                } finally {
                    _releaseReply(_in);
                }
            } catch( SystemException ex ) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject _so = _servant_preinvoke("updateControlCenterRole", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB!=null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB=class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null) {
                updateControlCenterRole(requestorName,sourceRole,locale);
            } else {
                try {
                    // Copies requestorName, sourceRole and locale together in one call.
                    Object[] _args = Util.copyObjects(new Object[] { requestorName,sourceRole,locale }, _orb());
                    requestorName = (String)_args[0];
                    sourceRole = (com.torrovo.nxj.controlcenter.pub.NXJRole)_args[1];
                    locale = (java.util.Locale)_args[2];
                    ((ControlCenterEJB)_so.servant).updateControlCenterRole(requestorName,sourceRole,locale);
                } catch( Throwable ex ) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if( exCopy instanceof ControlCenterException )
                        throw (ControlCenterException)exCopy;
                    // Undeclared exceptions from the local servant are wrapped, as on the remote
                    // path.
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
      } catch( Throwable thrown ) {
        throw rethrow$(thrown);
      }
    }

    // Type-specific CORBA::Object operations

	public void updateDataSource(DataSourceDescriptor dataSource, Locale locale) 
		throws ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterRestartException, ControlCenterException, RemoteException{
		try {
			if(Util.isLocal(this)){
				// A local call goes straight to the servant when _servant_preinvoke returns one,
				// and uses the servant's ControlCenterEJB class for the type check.
				ServantObject so = _servant_preinvoke("updateDataSource", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				// A null ServantObject means the servant cannot be used in-process; the method
				// calls itself again, relying on Util.isLocal to report false on the next pass so
				// the remote path runs instead.
				if (so == null) {
					updateDataSource(dataSource, locale);
					return;
				}
				try {
					// Arguments are copied through the ORB so the servant gets the same
					// copy-by-value behaviour a remote call would give, and cannot change the
					// caller's descriptor or locale.
					Object[] _copies = Util.copyObjects(new java.lang.Object[]{ dataSource, locale},this._orb());
					dataSource = ((com.torrovo.nxj.datasource.DataSourceDescriptor)_copies[0]);
					locale = ((java.util.Locale)_copies[1]);

					((ControlCenterEJB)so.servant).updateDataSource(dataSource, locale);
				} catch (java.lang.Throwable e) {
					// The thrown exception is copied for the same reason before it is matched, so
					// the caller never shares an object with the servant.
					java.lang.Throwable ex = (java.lang.Throwable) Util.copyObject(e, _orb());
					// The declared application exceptions are rethrown as their own types; the
					// order of these tests matters when one exception class extends another, since
					// the first match wins.
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
					// Anything not declared is wrapped by Util.wrapException, which turns it into
					// a RemoteException or an unchecked exception for the caller.
					throw Util.wrapException(ex);
				} finally {
					// Postinvoke must run whether the servant call succeeded or threw, to balance
					// the preinvoke.
					_servant_postinvoke(so);
				}

				return;
			}

			try {
				InputStream _in = null;
				try {
					// The second argument true asks for a reply, so _invoke waits for the result
					// or an exception from the server.
					OutputStream _out = (OutputStream) _request( "updateDataSource", true);
					// Arguments are written in parameter order; the server-side skeleton reads
					// them in this same order, so the two must change together.
					_out.write_value(dataSource, class$com$unify$nxj$datasource$DataSourceDescriptor != null ? class$com$unify$nxj$datasource$DataSourceDescriptor : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));

					_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					_invoke(_out);
				} catch (ApplicationException _ex) {
					_in = (InputStream)_ex.getInputStream();
					// A user exception reply starts with its repository id; the id decides which
					// exception type the value that follows is read as.
					String _id = _in.read_string();
					// These id strings must match exactly the repository ids the server writes,
					// including the shortened Ex suffix and version 1.0.
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRestartEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else
						throw new UnexpectedException(_id);
				} catch (RemarshalException _rm) {
					// A RemarshalException means the ORB wants the request sent again, for example
					// after a location forward, so the whole call is retried from the start.
					updateDataSource(dataSource, locale);
				} finally {
					// The reply stream is released in every case; _in stays null unless an
					// ApplicationException was caught.
					_releaseReply(_in);
				}
			} catch (SystemException _sys) {
				// CORBA system exceptions are mapped to their matching RemoteException subclasses.
				throw Util.mapSystemException(_sys);
			}
		} catch (Throwable undeclared$) {
			// Whatever reaches here is passed to rethrow$, which decides how it is thrown so the
			// method still fits its throws clause.
			throw rethrow$(undeclared$);
		}
	}
	
	/**
	 * Same stub pattern as updateDataSource, with its own exception set: in-process calls go
	 * through a copied-argument servant call, remote calls write the name and both profiles in
	 * that order.
	 */
	public void updateDefaultControlCenterProfile(String controlCenterName, ControlCenterProfile newDcProfile, ControlCenterProfile oldDcProfile)
		throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException{
		try {
			if(Util.isLocal(this)){
				// The local path looks up the same servant class used by the other operations.
				ServantObject so = _servant_preinvoke("updateDefaultControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if (so == null) {
					updateDefaultControlCenterProfile(controlCenterName, newDcProfile, oldDcProfile);
					return;
				}
				try {
					Object[] _copies = Util.copyObjects(new java.lang.Object[]{controlCenterName, newDcProfile, oldDcProfile},this._orb());
					controlCenterName = ((java.lang.String)_copies[0]);
					newDcProfile = ((ControlCenterProfile)_copies[1]);
					oldDcProfile = ((ControlCenterProfile)_copies[2]);
					((ControlCenterEJB)so.servant).updateDefaultControlCenterProfile(controlCenterName, newDcProfile, oldDcProfile);
				} catch (java.lang.Throwable e) {
					java.lang.Throwable ex = (java.lang.Throwable) Util.copyObject(e, _orb());
					// ControlCenterException is tested first here, so a lock timeout or
					// reread-and-verify exception reaches its own branch only if it does not
					// already match an earlier instanceof test; reordering changes which declared
					// type the caller sees.
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) ex;
					throw Util.wrapException(ex);
				} finally {
					_servant_postinvoke(so);
				}
				return;
			}

			try {
				InputStream _in = null;
				try {
					// Argument order on the wire is name, new profile, old profile, and it must
					// match the server's read order.
					OutputStream _out = (OutputStream) _request( "updateDefaultControlCenterProfile", true);
					_out.write_value(controlCenterName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(newDcProfile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
					_out.write_value(oldDcProfile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
					_invoke(_out);
				} catch (ApplicationException _ex) {
					_in = (InputStream)_ex.getInputStream();
					String _id = _in.read_string();
					// The ids and the exceptions read back here must match what the server writes
					// for this operation.
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
					else
						throw new UnexpectedException(_id);
				} catch (RemarshalException _rm) {
					updateDefaultControlCenterProfile(controlCenterName, newDcProfile, oldDcProfile);
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException _sys) {
				throw Util.mapSystemException(_sys);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Like the other update methods, but ControlCenterException is the only declared application
	 * exception; any other exception from a local call is wrapped, and any other id in a remote
	 * reply becomes an UnexpectedException.
	 */
	public void updateGeneralProperties(String controlCenterName, ControlCenterGeneralProperties generalProperties, ControlCenterGeneralProperties generalPropertiesOrig)
		throws ControlCenterException, RemoteException{
		try {
			if(Util.isLocal(this)){
				ServantObject so = _servant_preinvoke("updateGeneralProperties", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if (so == null) {
					updateGeneralProperties(controlCenterName,generalProperties, generalPropertiesOrig);
					return;
				}
				try {
					// The name and both property objects are copied before the servant sees them,
					// so changes made on the server side never reach the caller's objects.
					Object[] _copies = Util.copyObjects(new java.lang.Object[]{ controlCenterName, generalProperties, generalPropertiesOrig},this._orb());
					controlCenterName = ((java.lang.String)_copies[0]);
					generalProperties = ((ControlCenterGeneralProperties)_copies[1]);
					generalPropertiesOrig = ((ControlCenterGeneralProperties)_copies[2]);

					((ControlCenterEJB)so.servant).updateGeneralProperties(controlCenterName,generalProperties, generalPropertiesOrig);
				} catch (java.lang.Throwable e) {
					java.lang.Throwable ex = (java.lang.Throwable) Util.copyObject(e, _orb());
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
					throw Util.wrapException(ex);
				} finally {
					_servant_postinvoke(so);
				}
				return;
			}

			try {
				InputStream _in = null;
				try {
					// Name, new properties and original properties are sent in that order.
					OutputStream _out = (OutputStream) _request("updateGeneralProperties", true);
					_out.write_value(controlCenterName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(generalProperties, class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
					_out.write_value(generalPropertiesOrig, class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
					_invoke(_out);
				} catch (ApplicationException _ex) {
					_in = (InputStream)_ex.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else
						throw new UnexpectedException(_id);
				} catch (RemarshalException _rm) {
					// The call is sent again with the same arguments when the ORB asks for a
					// remarshal.
					updateGeneralProperties(controlCenterName, generalProperties, generalPropertiesOrig);
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException _sys) {
				throw Util.mapSystemException(_sys);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
    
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

	@Override
	public void updateUserControlCenterProfile(String kiUserName,
			ControlCenterProfile controlCenterProfile,
			ControlCenterProfile originalControlCenterProfile)
			throws ControlCenterException, ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterRereadAndVerifyException, RemoteException {
		// Util.isLocal decides the path. A remote object is reached through an ORB request. A
		// servant in the same ORB is called directly through _servant_preinvoke.
		if (!Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;

				try {
					// The operation name encodes the parameter types, which keeps the two
					// overloads apart on the wire. It must match the name the servant side
					// dispatches on. The true flag asks for a reply, so application exceptions can
					// come back.
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this
							._request(
									"updateUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
									true);
					// Arguments go onto the stream in declaration order, and the receiver reads
					// them in that same order. Reordering these writes, or adding one, breaks the
					// call unless the receiving side changes too.
					_out.write_value(
							kiUserName,
							class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(controlCenterProfile,
							class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
			    	_out.write_value(originalControlCenterProfile, 
			    			class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
				    // Failures in the call itself come back as SystemException and are handled by
				    // the outer catch. Exceptions declared by the operation come back as
				    // ApplicationException.
				    _invoke(_out);
				} catch (org.omg.CORBA.portable.ApplicationException ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) ex
							.getInputStream();
					// The reply stream starts with the repository id of the exception, followed by
					// the exception value.
					String id = _in.read_string();

					// The repository id is the only key that picks the exception type, so these
					// strings must match the ids the server writes for each exception. Any id not
					// listed here reaches the caller as an UnexpectedException that carries that
					// id.
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (ControlCenterException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
						throw (ControlCenterResourceNotFoundException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
						throw (ControlCenterLockTimeoutException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
						throw (ControlCenterRereadAndVerifyException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
					else
						throw new UnexpectedException(id);
				} catch (org.omg.CORBA.portable.RemarshalException _exception) {
					// the ORB asked for the request to be sent again
					this.updateUserControlCenterProfile(kiUserName,
							controlCenterProfile, originalControlCenterProfile);
				} finally {
					// This runs on every path, including a normal return where _in is still null.
					// That releases the reply stream whether the call worked, failed with an
					// application exception or was remarshalled.
					this._releaseReply(_in);
				}
			} catch (SystemException ex) {
				// CORBA system exceptions are turned into their RMI counterparts, so callers only
				// see the declared exceptions or RemoteException subtypes.
				throw Util.mapSystemException(ex);
			}
		} else {
			ServantObject _so = _servant_preinvoke(
					"updateUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
					class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
							: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));

			// A null servant means the local shortcut is not available for this call. The method
			// is called again, and it then goes through the stub path once more.
			if (_so == null) {
				this.updateUserControlCenterProfile(kiUserName,
						controlCenterProfile, originalControlCenterProfile);
				return;
			}

			// local call: arguments and thrown exceptions are copied to keep value semantics
	        Object[] copies;
		      try {
		        // The copies are what the servant sees. A change it makes to a profile does not
		        // reach the caller's objects, matching the by-value behaviour of a remote call.
		        copies = Util.copyObjects(new Object[] { kiUserName,
						controlCenterProfile, originalControlCenterProfile }, this
						._orb());
				String copiedKiUserName = (String) copies[0];
				ControlCenterProfile copiedControlCenterProfile = (ControlCenterProfile) copies[1];
				ControlCenterProfile copiedOriginalControlCenterProfile = (ControlCenterProfile) copies[2];
			  ((ControlCenterEJB) _so.servant)
						.updateUserControlCenterProfile(copiedKiUserName,
								copiedControlCenterProfile, copiedOriginalControlCenterProfile);
				return;
			} catch (Throwable ex) {
				// The thrown object is copied before it is rethrown, so the caller never holds the
				// instance the servant created.
				Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
				// These checks run in order, and the first type that matches decides the cast. Any
				// new declared exception needs its own check before the wrapException line.
				// Otherwise it is wrapped instead of thrown as is.
				if (exCopy instanceof ControlCenterException)
					throw (ControlCenterException) exCopy;

				if (exCopy instanceof ControlCenterResourceNotFoundException)
					throw (ControlCenterResourceNotFoundException) exCopy;

				if (exCopy instanceof ControlCenterLockTimeoutException)
					throw (ControlCenterLockTimeoutException) exCopy;

				if (exCopy instanceof ControlCenterRereadAndVerifyException)
					throw (ControlCenterRereadAndVerifyException) exCopy;

				// Anything that is not a declared application exception is wrapped, usually into a
				// RemoteException or a runtime exception.
				throw Util.wrapException(exCopy);
			} finally {
				// Pairs with _servant_preinvoke. It must run even when the servant throws, so it
				// sits in finally.
				this._servant_postinvoke(_so);
			}
		}
	}


	/**
	 * This overload also takes a personalization name. It behaves the same as the three-argument
	 * form, but it uses its own operation name and a four-element copy array.
	 */
	@Override
	public void updateUserControlCenterProfile(String userName,
			String personalizationName,
			ControlCenterProfile controlCenterProfile,
			ControlCenterProfile originalControlCenterProfile)
			throws ControlCenterException, ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterRereadAndVerifyException, RemoteException {
		if (!Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;

				try {
					// The operation name adds a second CORBA_WStringValue so that it differs from
					// the three-argument overload.
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this
							._request(
									"updateUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
									true);
					_out.write_value(
							userName,
							class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(
							personalizationName,
							class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(controlCenterProfile,
							class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
			    	_out.write_value(originalControlCenterProfile, 
			    			class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
				    _invoke(_out);
				} catch (org.omg.CORBA.portable.ApplicationException ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) ex
							.getInputStream();
					String id = _in.read_string();

					// The same repository ids as the other overload. Keep both lists in step.
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (ControlCenterException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
						throw (ControlCenterResourceNotFoundException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
						throw (ControlCenterLockTimeoutException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
						throw (ControlCenterRereadAndVerifyException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
					else
						throw new UnexpectedException(id);
				} catch (org.omg.CORBA.portable.RemarshalException _exception) {
					// the ORB asked for the request to be sent again
					this.updateUserControlCenterProfile(userName,
							personalizationName, controlCenterProfile, originalControlCenterProfile);
				} finally {
					this._releaseReply(_in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		} else {
			ServantObject _so = _servant_preinvoke(
					"updateUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
					class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
							: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));

			if (_so == null) {
				this.updateUserControlCenterProfile(userName,
						personalizationName, controlCenterProfile, originalControlCenterProfile);
				return;
			}

			// local call: arguments and thrown exceptions are copied to keep value semantics
			Object[] copies;
		      try {
		        // The array indexes must follow the parameter order: 0 is userName, 1 is
		        // personalizationName, 2 is the new profile, 3 is the original profile.
		        copies = Util.copyObjects(new Object[] { userName,
						personalizationName, controlCenterProfile, originalControlCenterProfile }, this
						._orb());
				String copiedUserName = (String) copies[0];
				String copiedPersonalizationName = (String) copies[1];
				ControlCenterProfile copiedControlCenterProfile = (ControlCenterProfile) copies[2];
				ControlCenterProfile copiedOriginalControlCenterProfile = (ControlCenterProfile) copies[3];
			  ((ControlCenterEJB) _so.servant)
						.updateUserControlCenterProfile(copiedUserName,
								copiedPersonalizationName, copiedControlCenterProfile, copiedOriginalControlCenterProfile);
				return;
			} catch (Throwable ex) {
				Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
				// The same order of checks as the other overload. The first type that matches
				// decides the cast.
				if (exCopy instanceof ControlCenterException)
					throw (ControlCenterException) exCopy;

				if (exCopy instanceof ControlCenterResourceNotFoundException)
					throw (ControlCenterResourceNotFoundException) exCopy;

				if (exCopy instanceof ControlCenterLockTimeoutException)
					throw (ControlCenterLockTimeoutException) exCopy;

				if (exCopy instanceof ControlCenterRereadAndVerifyException)
					throw (ControlCenterRereadAndVerifyException) exCopy;

				throw Util.wrapException(exCopy);
			} finally {
				// Pairs with _servant_preinvoke and must always run.
				this._servant_postinvoke(_so);
			}
		}
	}

    @Override
    public String[] validateRuleFieldValues(final String ruleName, final String uuid, final String ruleValue, final String empties) throws RemoteException, ControlCenterException {
        if (!Util.isLocal(this)) {
            try {
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    // The operation name carries the parameter types so that the two overloads
                    // stay apart on the wire; they differ only in the last type, and the name must
                    // match the one the receiving side expects.
                    outputStream = (OutputStream)((ObjectImpl)this)._request("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", true);
                    outputStream.write_value(ruleName, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(uuid, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(ruleValue, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(empties, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    // The call blocks until a reply arrives. A declared exception arrives as
                    // ApplicationException, and a request to resend arrives as RemarshalException.
                    inputStream = (InputStream)((ObjectImpl)this)._invoke(outputStream);
                    // The reply is read as a String array. It is read before the finally block
                    // releases the reply stream.
                    return (String[])inputStream.read_value((_ControlCenterEJBRemote_Stub.array$Ljava$lang$String != null) ? _ControlCenterEJBRemote_Stub.array$Ljava$lang$String : (_ControlCenterEJBRemote_Stub.array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                }
                catch (ApplicationException ex) {
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    // The reply starts with a repository id. Only this id is read back as a
                    // ControlCenterException; any other id becomes an UnexpectedException that
                    // carries the id as its message.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)inputStream.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(id);
                }
                catch (RemarshalException ex2) {
                    // the ORB asks for the request to be sent again
                    return this.validateRuleFieldValues(ruleName, uuid, ruleValue, empties);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            catch (SystemException ex3) {
                // A CORBA system failure reaches the caller as a RemoteException, which is the
                // type the interface declares.
                throw Util.mapSystemException(ex3);
            }
        }
        // co-located servant: call it directly on copies of the values
        final ServantObject preinvoke = ((ObjectImpl)this)._servant_preinvoke("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // A null ServantObject means the servant could not be used locally for this call, so the
        // method runs again and takes the path isLocal picks on that pass.
        if (preinvoke == null) {
            return this.validateRuleFieldValues(ruleName, uuid, ruleValue, empties);
        }
        try {
            // Only the result is copied here; the four String arguments go to the servant as they
            // are, unlike the Locale overload.
            return (String[])Util.copyObject(((ControlCenterEJB)preinvoke.servant).validateRuleFieldValues(ruleName, uuid, ruleValue, empties), ((ObjectImpl)this)._orb());
        }
        catch (Throwable t) {
            // The throwable is copied before it leaves, so the caller never holds the servant's
            // own instance. Only ControlCenterException is rethrown as it is, and anything else is
            // wrapped for the caller.
            final Throwable t2 = (Throwable)Util.copyObject(t, ((ObjectImpl)this)._orb());
            if (t2 instanceof ControlCenterException) {
                throw (ControlCenterException)t2;
            }
            throw Util.wrapException(t2);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(preinvoke);
        }
    }
    
    @Override
    public String[] validateRuleFieldValues(final String ruleName, final String uuid, final String ruleValue, final Locale currentLocale) throws RemoteException, ControlCenterException {
        if (!Util.isLocal(this)) {
            try {
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    // This name differs from the other overload's name only in the last parameter
                    // type, java_util_Locale.
                    outputStream = (OutputStream)((ObjectImpl)this)._request("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Locale", true);
                    outputStream.write_value(ruleName, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(uuid, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(ruleValue, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(currentLocale, (_ControlCenterEJBRemote_Stub.class$java$util$Locale != null) ? _ControlCenterEJBRemote_Stub.class$java$util$Locale : (_ControlCenterEJBRemote_Stub.class$java$util$Locale = class$("java.util.Locale")));
                    inputStream = (InputStream)((ObjectImpl)this)._invoke(outputStream);
                    return (String[])inputStream.read_value((_ControlCenterEJBRemote_Stub.array$Ljava$lang$String != null) ? _ControlCenterEJBRemote_Stub.array$Ljava$lang$String : (_ControlCenterEJBRemote_Stub.array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                }
                catch (ApplicationException ex) {
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    // The same repository id check as in the other overload; any other id becomes
                    // an UnexpectedException.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)inputStream.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(id);
                }
                catch (RemarshalException ex2) {
                    // the ORB asks for the request to be sent again
                    return this.validateRuleFieldValues(ruleName, uuid, ruleValue, currentLocale);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            catch (SystemException ex3) {
                // A CORBA system failure is turned into a RemoteException here too.
                throw Util.mapSystemException(ex3);
            }
        }
        // co-located servant: call it directly on copies of the values
        final ServantObject preinvoke = ((ObjectImpl)this)._servant_preinvoke("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Locale", (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // A null ServantObject means the servant could not be used locally for this call, so the
        // method runs again and takes the path isLocal picks on that pass.
        if (preinvoke == null) {
            return this.validateRuleFieldValues(ruleName, uuid, ruleValue, currentLocale);
        }
        try {
            // All arguments are copied in one call, so the servant cannot change the caller's
            // Locale and copies that share objects keep sharing them.
            final Object[] copyObjects = Util.copyObjects(new Object[] { ruleName, uuid, ruleValue, currentLocale }, ((ObjectImpl)this)._orb());
            final String s = (String)copyObjects[0];
            final String s2 = (String)copyObjects[1];
            final String s3 = (String)copyObjects[2];
            final Locale locale = (Locale)copyObjects[3];
            return (String[])Util.copyObject(((ControlCenterEJB)preinvoke.servant).validateRuleFieldValues(s, s2, s3, locale), ((ObjectImpl)this)._orb());
        }
        catch (Throwable t) {
            // The throwable is copied as in the other overload; only ControlCenterException passes
            // through unwrapped.
            final Throwable t2 = (Throwable)Util.copyObject(t, ((ObjectImpl)this)._orb());
            if (t2 instanceof ControlCenterException) {
                throw (ControlCenterException)t2;
            }
            throw Util.wrapException(t2);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(preinvoke);
        }
    }

    // throws any throwable unchanged, without the compiler requiring it to be declared
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked and T is erased, so no ClassCastException occurs and the throwable
        // leaves unchanged.
        throw (T) thrown;
    }

}
