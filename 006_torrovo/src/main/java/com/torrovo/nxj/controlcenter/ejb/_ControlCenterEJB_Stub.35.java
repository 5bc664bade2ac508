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
 * Client-side RMI-IIOP stub for ControlCenterEJB. Each method calls the servant directly when it
 * is in the same ORB, and otherwise marshals a request over IIOP. The class$ fields cache Class
 * objects. Each is filled the first time it is needed, and later calls reuse it.
 */
public class _ControlCenterEJB_Stub extends Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB {
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$datasource$DataSourceDescriptor;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties;

    /**
     * Marshals descriptor then locale. The servant side must read them in the same order, so
     * adding, removing or reordering parameters means the skeleton must change too.
     */
    public void updateDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            // A colocated servant skips the network, but arguments and exceptions are still copied
            // below. That keeps pass-by-value behaviour the same as a remote call.
            if (Util.isLocal(this)) {
                
                ServantObject _so_ = _servant_preinvoke("updateDataSource",
                        class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                        ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means the ORB declined local dispatch. Calling this method again
                // lets isLocal and preinvoke be rechecked, which may take the remote path.
                if (_so_ == null) {
                    updateDataSource(descriptor, locale);
                    return;
                }

                try {
                    com.torrovo.nxj.datasource.DataSourceDescriptor tmpDescriptor= (com.torrovo.nxj.datasource.DataSourceDescriptor) descriptor;
                    java.util.Locale tmpLocale= (java.util.Locale) locale;
                    {
                
                        java.lang.Object _args[] = new java.lang.Object[2];
                        _args[0] = tmpDescriptor;
                        _args[1] = tmpLocale;
                        // Copies both arguments in one call so that objects shared between them
                        // stay shared after the copy. Without the copy, the servant could change
                        // the caller's descriptor.
                        java.lang.Object _copies[] = Util.copyObjects(_args, _orb());
                        tmpDescriptor = (com.torrovo.nxj.datasource.DataSourceDescriptor) _copies[0];
                        tmpLocale = (java.util.Locale) _copies[1];
                    }
                    ((ControlCenterEJB)_so_.servant).updateDataSource(tmpDescriptor, tmpLocale);
                } catch (Throwable _ex) { 
                    
                    Throwable _copyException = null;
                    // The exception is copied too, so the caller never holds an object the servant
                    // can still reach. The declared types are rethrown with their runtime class
                    // unchanged. Anything else is wrapped as a RemoteException.
                    _copyException = (Throwable) Util.copyObject(_ex, _orb());
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)_copyException;    
                    }
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_copyException;    
                    }
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)_copyException;    
                    }
                    // This check comes last because a throw keeps the object's real class. Putting
                    // a broader type earlier would not change what the caller receives.
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_copyException;    
                    }
                    throw Util.wrapException(_copyException);
                } finally {
                    // Must run even when the servant throws, so that every successful preinvoke is
                    // paired with a postinvoke.
                    _servant_postinvoke(_so_);
                }
                return;
            }
            
            try {
                InputStream _in = null;
                try {
                    // True requests a reply. Without it, _invoke would not return the application
                    // exceptions handled below.
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateDataSource", true);
                    _out.write_value(descriptor,
                            class$com$unify$nxj$datasource$DataSourceDescriptor != null
                            ? class$com$unify$nxj$datasource$DataSourceDescriptor
                            : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));
                    _out.write_value(locale,
                            class$java$util$Locale != null ? class$java$util$Locale
                            : (class$java$util$Locale = class$("java.util.Locale")));
                    // A normal reply means success. A user exception arrives as an
                    // ApplicationException whose stream starts with the repository id.
                    _invoke(_out);
                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    // The id is read before the value because it selects the class used to
                    // unmarshal the rest of the stream.
                    String _id = _in.read_string();
                    // These id strings must match, character for character, what the server writes
                    // for each exception. They end in "Ex", not in the Java class names. Changing
                    // one sends that exception to UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRestartEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    // An id not listed for this method reaches the caller as UnexpectedException
                    // carrying the id text.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _ex) {
                    // The ORB asked for the request to be resent, for example after a location
                    // forward. The whole call is repeated, including the isLocal check.
                    updateDataSource(descriptor, locale);
                } finally {
                    // Releases the reply stream on every exit. _in is still null on a normal
                    // return, or when marshalling fails before a reply arrives.
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                // Converts CORBA system exceptions into the matching RemoteException subtypes that
                // the interface declares.
                throw Util.mapSystemException(_ex);
            }
        } catch (Throwable undeclared$) {
            // Catches everything thrown above, including the declared exceptions, and passes it to
            // rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends contextName, updateProfile and replaceProfile in that order. Both profiles are
     * marshalled against ControlCenterProfile.
     */
    public void updateDefaultControlCenterProfile(java.lang.String contextName, com.torrovo.nxj.controlcenter.data.ControlCenterProfile updateProfile, com.torrovo.nxj.controlcenter.data.ControlCenterProfile replaceProfile) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException {
        try {
            if (Util.isLocal(this)) {
                
                ServantObject _so_ = _servant_preinvoke("updateDefaultControlCenterProfile",
                        class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                        ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so_ == null) {
                    updateDefaultControlCenterProfile(contextName, updateProfile, replaceProfile);
                    return;
                }

                try {
                    java.lang.String tmpContextName= (java.lang.String) contextName;
                    com.torrovo.nxj.controlcenter.data.ControlCenterProfile tmpUpdateProfile= (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) updateProfile;
                    com.torrovo.nxj.controlcenter.data.ControlCenterProfile tmpReplaceProfile= (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) replaceProfile;
                    {
                
                        java.lang.Object _args[] = new java.lang.Object[3];
                        _args[0] = tmpContextName;
                        _args[1] = tmpUpdateProfile;
                        _args[2] = tmpReplaceProfile;
                        // If updateProfile and replaceProfile are the same object, copyObjects
                        // keeps them as one object in the copies. Copying them separately would
                        // split them into two.
                        java.lang.Object _copies[] = Util.copyObjects(_args, _orb());
                        tmpContextName = (java.lang.String) _copies[0];
                        tmpUpdateProfile = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) _copies[1];
                        tmpReplaceProfile = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) _copies[2];
                    }
                    ((ControlCenterEJB)_so_.servant).updateDefaultControlCenterProfile(tmpContextName, tmpUpdateProfile, tmpReplaceProfile);
                } catch (Throwable _ex) { 
                    
                    Throwable _copyException = null;
                    _copyException = (Throwable) Util.copyObject(_ex, _orb());
                    // ControlCenterException is tested first. Because a throw keeps the runtime
                    // class, a subclass instance still reaches the caller as its own type.
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_copyException;    
                    }
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_copyException;    
                    }
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)_copyException;    
                    }
                    // Unchecked and undeclared throwables from the servant are wrapped, so the
                    // caller sees the same kinds of exception it would get from a remote call.
                    throw Util.wrapException(_copyException);
                } finally {
                    _servant_postinvoke(_so_);
                }
                return;
            }
            
            try {
                InputStream _in = null;
                try {
                    // Same sequence as updateDataSource: request with a reply expected, write the
                    // values, then invoke.
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateDefaultControlCenterProfile", true);
                    _out.write_value(contextName,
                            class$java$lang$String != null ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    _out.write_value(updateProfile,
                            class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null
                            ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile
                            : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    _out.write_value(replaceProfile,
                            class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null
                            ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile
                            : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    _invoke(_out);
                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // Only the three exceptions this method declares are decoded. The remote path
                    // tests ids by exact match, so their order does not matter here.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _ex) {
                    // Resends after a remarshal request. A server that keeps asking to remarshal
                    // leads to unbounded recursion here.
                    updateDefaultControlCenterProfile(contextName, updateProfile, replaceProfile);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Only ControlCenterException is declared. Every other servant failure comes back as a
     * RemoteException.
     */
    public void updateGeneralProperties(java.lang.String contextName, com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties updateProperties, com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties replaceProperties) throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException, java.rmi.RemoteException {
        try {
            if (Util.isLocal(this)) {
                
                ServantObject _so_ = _servant_preinvoke("updateGeneralProperties",
                        class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                        ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so_ == null) {
                    updateGeneralProperties(contextName, updateProperties, replaceProperties);
                    return;
                }

                try {
                    java.lang.String tmpContextName= (java.lang.String) contextName;
                    com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties tmpUpdateProperties= (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) updateProperties;
                    com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties tmpReplaceProperties= (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) replaceProperties;
                    {
                
                        java.lang.Object _args[] = new java.lang.Object[3];
                        _args[0] = tmpContextName;
                        _args[1] = tmpUpdateProperties;
                        _args[2] = tmpReplaceProperties;
                        // The context name and both property objects are copied together so that
                        // any shared references stay shared.
                        java.lang.Object _copies[] = Util.copyObjects(_args, _orb());
                        tmpContextName = (java.lang.String) _copies[0];
                        tmpUpdateProperties = (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) _copies[1];
                        tmpReplaceProperties = (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) _copies[2];
                    }
                    ((ControlCenterEJB)_so_.servant).updateGeneralProperties(tmpContextName, tmpUpdateProperties, tmpReplaceProperties);
                } catch (Throwable _ex) { 
                    
                    Throwable _copyException = null;
                    // Copy first, then test the type. The copied exception is what the caller
                    // receives.
                    _copyException = (Throwable) Util.copyObject(_ex, _orb());
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_copyException;    
                    }
                    // Anything that is not a ControlCenterException is wrapped rather than
                    // rethrown as it stands.
                    throw Util.wrapException(_copyException);
                } finally {
                    _servant_postinvoke(_so_);
                }
                return;
            }
            
            try {
                InputStream _in = null;
                try {
                    // The write order contextName, updateProperties, replaceProperties must stay
                    // as the server reads it.
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateGeneralProperties", true);
                    _out.write_value(contextName,
                            class$java$lang$String != null ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    _out.write_value(updateProperties,
                            class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null
                            ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties
                            : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
                    _out.write_value(replaceProperties,
                            class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null
                            ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties
                            : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
                    _invoke(_out);
                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // The single id that is understood. Any other reply id becomes
                    // UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _ex) {
                    // Resends when the ORB asks for a remarshal, going back through the local
                    // check.
                    updateGeneralProperties(contextName, updateProperties, replaceProperties);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
