package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP stub methods that invoke the remote control center operations (version lookup,
 * IDE deployment, file transfer initiation and cookie validation), along with the cached
 * class references they use.
 */
public class _ControlCenterEJBRemote_Stub
    extends javax.rmi.CORBA.Stub
    implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBRemote
{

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

                    String _result = (String)in.read_value(((class$java$lang$String != null) ? class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))));
                    return _result;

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
                    boolean _result = in.read_boolean();
                    return _result;
                    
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

    /**
     * Class objects are looked up lazily through class$(String) on first use and then reused; the
     * null check at each use site means a race just repeats the lookup, and every thread ends up
     * with the same Class.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$IDEDeployData;
}
