package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.pub.NameValuePair;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client stub for ControlCenterEJBRemote. Every method first tries a direct call on a servant in
 * the same ORB, and otherwise marshals the call over IIOP.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
    /**
     * Class objects are cached here, each filled on its first use by the ternaries in the methods,
     * so a name is looked up at most once per field once it is set.
     */
    static Class class$javax$ejb$EJBObject;
    static Class class$javax$ejb$Handle;
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class array$Ljava$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class array$Lcom$unify$pub$NameValuePair;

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
        String _result;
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
                        String _result2 = ( (ControlCenterEJB)_so.servant ).getIProfEntry( arg0,arg1 );
                        return _result2;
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
                    _result = (String)_in.read_value( class$java$lang$String!=null ? class$java$lang$String : ( class$java$lang$String = class$( "java.lang.String" ) ) );
                    return _result;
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

}
