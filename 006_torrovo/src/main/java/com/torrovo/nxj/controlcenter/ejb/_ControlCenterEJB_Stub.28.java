package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.UnexpectedException;
import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Util;

/**
 * Each method takes one of two paths. It sends a CORBA request when the target is remote, or calls
 * a colocated servant directly with copied arguments when it is local.
 */
public class _ControlCenterEJB_Stub extends javax.rmi.CORBA.Stub implements ControlCenterEJB {
    /**
     * These Class references start as null and are filled the first time they are used. Each one
     * is then reused by every later call that passes the same type to the ORB.
     */
    static Class class$javax$ejb$EJBObject;
    static Class class$javax$ejb$RemoveException;
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException;

    public void redeployApplicationPackage(String token, java.util.Locale locale, String packageName, com.torrovo.nxj.controlcenter.data.ControlCenterPackage controlCenterPackage, boolean restartOnDeployment) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
      try {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("redeployApplicationPackage", true);

                    // The arguments must be written in the same order the servant reads them:
                    // token, locale, packageName, package, then the flag. Reordering or adding a
                    // parameter changes the wire format on both sides.
                    _out.write_value(token, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(locale, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
                    _out.write_value(packageName, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(controlCenterPackage, class$com$unify$nxj$controlcenter$data$ControlCenterPackage == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")) : class$com$unify$nxj$controlcenter$data$ControlCenterPackage);
                    // The primitive boolean goes out with write_boolean, not write_value, so it
                    // carries no value header and no type.
                    _out.write_boolean(restartOnDeployment);
                    _invoke(_out);

                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // The reply stream starts with the repository ID, and only then the exception
                    // value. Each ID string must match the declared exception exactly, or the call
                    // surfaces as an UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterIgnorableEx:1.0"))
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException);
                    else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
                    else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    else
                        throw new UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                    // A RemarshalException means the ORB wants the request sent again, so the
                    // whole call is repeated from the start. The shown code sets no limit on how
                    // many times this can repeat.
                    redeployApplicationPackage(token, locale, packageName, controlCenterPackage, restartOnDeployment);
                } finally {
                    // _in is still null after a normal void reply, because the result stream is
                    // never kept here. _releaseReply is called on every exit, including on null.
                    _releaseReply(_in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // ORB system exceptions are mapped to RemoteException, so callers only see the
                // declared throws types.
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // This is the colocated path. A non-null servant object must be paired with
            // _servant_postinvoke, which the finally block guarantees.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("redeployApplicationPackage", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if (_so == null) {
               // No colocated servant was available, so the call starts over. The next attempt
               // checks Util.isLocal again and may take the remote path instead.
               redeployApplicationPackage(token, locale, packageName, controlCenterPackage, restartOnDeployment);
               return;
            }
            try {
                // the colocated servant gets copies, not the caller's objects
                Object _arguments[] = new Object[4];
                _arguments[0] = (java.lang.String)token;
                _arguments[1] = (java.util.Locale)locale;
                _arguments[2] = (java.lang.String)packageName;
                _arguments[3] = (com.torrovo.nxj.controlcenter.data.ControlCenterPackage)controlCenterPackage;
                // The arguments are copied together in one call, so two arguments that refer to
                // the same object still share one copy afterwards.
                _arguments = Util.copyObjects(_arguments, _orb());

                token = (String)_arguments[0];
                locale = (java.util.Locale)_arguments[1];
                packageName = (String)_arguments[2];
                controlCenterPackage = (com.torrovo.nxj.controlcenter.data.ControlCenterPackage)_arguments[3];

                ((ControlCenterEJB)_so.servant).redeployApplicationPackage(token, locale, packageName, controlCenterPackage, restartOnDeployment);
            } catch(com.torrovo.nxj.controlcenter.ejb.ControlCenterException ex) {
                // The exception is copied before it is rethrown, so the caller never holds the
                // servant's own instance. The same rule applies to the catches below.
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) Util.copyObject(ex, _orb());
            } catch(com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException ex) {
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) Util.copyObject(ex, _orb());
            } catch(com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException ex) {
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) Util.copyObject(ex, _orb());
            } catch(com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException ex) {
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) Util.copyObject(ex, _orb());
            } catch(java.lang.Throwable ex) {
                // Any undeclared throwable is copied and then wrapped, so the caller sees the same
                // kind of failure as on the remote path.
                throw Util.wrapException((java.lang.Throwable) Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
      } catch(java.lang.Throwable thrown) {
        // Every throwable from either path, including the declared ones, leaves through rethrow$.
        throw rethrow$(thrown);
      }
    }

    /**
     * This method declares only RemoteException, so the remote path has no application exceptions
     * to match.
     */
    public String registerControlCenterHttpSession(String controlCenterTypeId, java.util.Locale currentLocale, String code, String username, String sessionId) throws java.rmi.RemoteException {
      try {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("registerControlCenterHttpSession", true);

                    _out.write_value(controlCenterTypeId, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(currentLocale, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
                    _out.write_value(code, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(username, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(sessionId, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // The reply stream is kept in _in so the finally block can release it after
                    // the result is read.
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                    String _result = (String)_in.read_value(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    return _result;

                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // No user exception is declared for this method, so any repository ID that
                    // arrives is unexpected.
                    throw new UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                    // The retry returns the result of the repeated call, so a successful resend
                    // still yields the string.
                    return registerControlCenterHttpSession(controlCenterTypeId, currentLocale, code, username, sessionId);
                } finally {
                    _releaseReply(_in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // The servant is looked up against the ControlCenterEJB interface because this method
            // belongs to it.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("registerControlCenterHttpSession", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if (_so == null) {
               return registerControlCenterHttpSession(controlCenterTypeId, currentLocale, code, username, sessionId);
            }
            try {
                // All five arguments are objects, so every one of them is copied before the
                // servant sees it.
                Object _arguments[] = new Object[5];
                _arguments[0] = (java.lang.String)controlCenterTypeId;
                _arguments[1] = (java.util.Locale)currentLocale;
                _arguments[2] = (java.lang.String)code;
                _arguments[3] = (java.lang.String)username;
                _arguments[4] = (java.lang.String)sessionId;
                _arguments = Util.copyObjects(_arguments, _orb());
                controlCenterTypeId = (String)_arguments[0];
                currentLocale = (java.util.Locale)_arguments[1];
                code = (String)_arguments[2];
                username = (String)_arguments[3];
                sessionId = (String)_arguments[4];
                // The result is not copied on the way back. Only thrown exceptions pass through
                // copyObject.
                String _result = ((ControlCenterEJB)_so.servant).registerControlCenterHttpSession(controlCenterTypeId, currentLocale, code, username, sessionId);
                return _result;
            } catch(java.lang.Throwable ex) {
                throw Util.wrapException((java.lang.Throwable) Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
      } catch(java.lang.Throwable thrown) {
        throw rethrow$(thrown);
      }
    }

    /**
     * remove takes no arguments, so the request body is empty and only the reply carries data.
     */
    public void remove() throws java.rmi.RemoteException, RemoveException {
      try {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("remove", true);
                    _invoke(_out);

                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // RemoveException is the only application exception this call decodes. Any
                    // other ID becomes an UnexpectedException.
                    if (_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                        throw (RemoveException)_in.read_value(class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException);
                    else
                        throw new UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                    remove();
                } finally {
                    _releaseReply(_in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // The servant is looked up against EJBObject, not ControlCenterEJB, because remove is
            // declared on EJBObject.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("remove", class$javax$ejb$EJBObject == null ? (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")) : class$javax$ejb$EJBObject);
            if (_so == null) {
               remove();
               return;
            }
            try {
                ((EJBObject)_so.servant).remove();
            } catch(javax.ejb.RemoveException ex) {
                // RemoveException is copied before it is rethrown, as the declared exceptions are
                // in the other methods.
                throw (javax.ejb.RemoveException) Util.copyObject(ex, _orb());
            } catch(java.lang.Throwable ex) {
                throw Util.wrapException((java.lang.Throwable) Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
      } catch(java.lang.Throwable thrown) {
        throw rethrow$(thrown);
      }
    }

}
