package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * IIOP stub class for ControlCenterEJBRemote.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
    /**
     * These lazily filled Class caches are shared by both methods. Each one stays null until a
     * call path first needs that type for marshalling or preinvoke.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterDefaults;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials;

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

}
