package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.pub.NameValuePair;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
import javax.ejb.EJBObject;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Client stub for ControlCenterEJBRemote over RMI-IIOP. Each method either marshals a request to a
 * remote object or, when the target lives in this ORB, calls the servant directly, copying
 * arguments, results and exceptions so the caller sees the same pass-by-value behavior either way.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote
{
    /**
     * The Class fields below are looked up by name the first time they are used and then cached. A
     * null field only means the lookup has not happened yet.
     */
    static Class class$javax$ejb$EJBObject;
    
    static Class class$java$util$Locale;
    
    static Class class$java$lang$String;
    
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;
    
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    
    static Class array$Ljava$lang$String;
    
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    
    static Class array$Lcom$unify$pub$NameValuePair;
    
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
                    String _result = (String) _in.read_value((class$java$lang$String != null ) ? class$java$lang$String
                    : (class$java$lang$String = class$("java.lang.String")));
                    return _result;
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
                    Object _result = Util.readAny(_in);
                    return _result;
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
}
