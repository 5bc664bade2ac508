package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/*
This part of the file implements three lookup methods from the remote interface:
getDisplayEntryPointResourcePath, getDisplayGeneralProperties, and
getDisplayLicenseInfo. Each method first checks whether the stub is local. If it
is local, it gets a servant, calls the real implementation in ControlCenterEJB,
copies the result with the stub's ORB, and maps the declared user exceptions.
If it is remote, it creates the request, writes the function arguments, invokes
the request, reads the DisplayResponse value, reads user exceptions, and releases
the reply. The helper methods class$ and rethrow$ used here belong to the same class.
*/
public class _ControlCenterEJBRemote_Stub
    extends Stub implements ControlCenterEJBRemote {

    /**
     * Each class$ field starts null and is filled on first use by class$, so later calls reuse the
     * same Class without another lookup by name.
     */
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
    static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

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

    
}
