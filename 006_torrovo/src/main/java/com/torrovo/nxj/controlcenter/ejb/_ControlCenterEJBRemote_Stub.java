package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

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

}
