package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * This is a client-side RMI-IIOP stub for ControlCenterEJB. Each method tries a remote call when
 * the stub is not local, otherwise it invokes the co-located servant directly.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class array$Ljava$net$InetAddress;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;

    // The loop retries after a remarshal request or when no local servant is available.
    public ControlCenterProfile getUserControlCenterProfile(String userId) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        while(true) {
            if (! Util.isLocal(this)) {
              try {
               InputStream in = null;
                try {
                    OutputStream $out = (OutputStream)_request("getUserControlCenterProfile__CORBA_WStringValue", true);
                    // The class$ fields are lazily cached Class lookups. A null field triggers one
                    // lookup, and that result is reused on later calls.
                    $out.write_value(userId, ((class$java$lang$String != null)?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))));
                    in = (InputStream)_invoke($out);
                    ControlCenterProfile $result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)in.read_value(((class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null)?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile"))));
                    return $result;
                } catch(ApplicationException ex1) {
                    in = (InputStream)ex1.getInputStream();
                    String id = in.read_string();
                    // The repository id read first from the reply stream selects which declared
                    // exception to unmarshal. Any id not matched here becomes an
                    // UnexpectedException carrying that id, so a new checked exception needs its
                    // own branch here and in the local path.
                    if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                    } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))));
                    } else {
                        throw new UnexpectedException(id);
                    }
                } catch(RemarshalException ex2) {
                    // A remarshal request means the request must be rebuilt and resent. The
                    // finally block still releases the reply stream before the loop starts over.
                    continue;
                } finally {
                    // This runs on return, on throw and on continue. The stream is still null if
                    // _request or _invoke failed before a reply arrived.
                    _releaseReply(in);
                }
              } catch(SystemException sysEx) {
                  // CORBA system exceptions are mapped to their RemoteException form, so callers
                  // only see the exceptions declared on the interface.
                  throw Util.mapSystemException(sysEx);
              }
            }

            // Reached when the stub is local, or after a remarshal request. A null servant means
            // the local call cannot proceed, so the loop starts over and Util.isLocal is checked
            // again.
            ServantObject $so = _servant_preinvoke("getUserControlCenterProfile__CORBA_WStringValue", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            if($so == null) {
                continue;
            }

            try {
			        ControlCenterEJB $ejb = (ControlCenterEJB)$so.servant;
                   // The result is copied through the ORB so the local caller gets by-value
                   // semantics like a remote call. The servant's object is never handed out
                   // directly.
                   ControlCenterProfile $result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)Util.copyObject((com.torrovo.nxj.controlcenter.data.ControlCenterProfile)$ejb.getUserControlCenterProfile(userId), _orb());
                return $result;
            } catch(Throwable wrapEx ) {
                // The thrown exception is copied for the same reason. The instanceof checks below
                // test the copy, so only the three declared checked types pass through unchanged.
                Throwable ex = (Throwable)Util.copyObject((Throwable)wrapEx, _orb());
                if(ex instanceof ControlCenterException) {
                    throw (ControlCenterException)ex;
                } else if(ex instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)ex;
                } else if(ex instanceof ControlCenterResourceNotFoundException) {
                    throw (ControlCenterResourceNotFoundException)ex;
                } else {
                    // Any other throwable, including runtime exceptions and errors, is passed to
                    // Util.wrapException instead of being rethrown directly.
                    throw Util.wrapException(ex);
                }
            } finally {
                // Every successful _servant_preinvoke must be matched by this call, whether the
                // invocation returns or throws.
                _servant_postinvoke($so);
            }
        }
    }
    
 
    
    /**
     * This is the two-argument overload. It follows the same retry, exception-mapping and copy
     * rules as the single-argument method.
     */
    public ControlCenterProfile getUserControlCenterProfile(String userId, String agentId) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        while(true) {
            if (! Util.isLocal(this)) {
              try {
               InputStream in = null;
                try {
                    // The operation name encodes both wide-string parameters. It must match the
                    // name used in _servant_preinvoke below, and the arguments must be written in
                    // the order userId, agentId.
                    OutputStream $out = (OutputStream)_request("getUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", true);
                    $out.write_value(userId, ((class$java$lang$String != null)?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))));
                    $out.write_value(agentId, ((class$java$lang$String != null)?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))));
                    in = (InputStream)_invoke($out);
                    ControlCenterProfile $result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)in.read_value(((class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null)?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile"))));
                    return $result;
                } catch(ApplicationException ex1) {
                    in = (InputStream)ex1.getInputStream();
                    String id = in.read_string();
                    if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                    } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))));
                    } else {
                        throw new UnexpectedException(id);
                    }
                } catch(RemarshalException ex2) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
              } catch(SystemException sysEx) {
                  throw Util.mapSystemException(sysEx);
              }
            }

            ServantObject $so = _servant_preinvoke("getUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            if($so == null) {
                continue;
            }

            try {
			        ControlCenterEJB $ejb = (ControlCenterEJB)$so.servant;
                   ControlCenterProfile $result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)Util.copyObject((com.torrovo.nxj.controlcenter.data.ControlCenterProfile)$ejb.getUserControlCenterProfile(userId, agentId), _orb());
                return $result;
            } catch(Throwable wrapEx ) {
                Throwable ex = (Throwable)Util.copyObject((Throwable)wrapEx, _orb());
                if(ex instanceof ControlCenterException) {
                    throw (ControlCenterException)ex;
                } else if(ex instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)ex;
                } else if(ex instanceof ControlCenterResourceNotFoundException) {
                    throw (ControlCenterResourceNotFoundException)ex;
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

  
    public InetAddress[] getServerHostAddressList() throws RemoteException {
        while(true) {
            if (! Util.isLocal(this)) {
              try {
               InputStream in = null;
                try {
                    in = (InputStream)_invoke(_request("_get_serverHostAddressList", true));
                    InetAddress[] $result = (InetAddress[])in.read_value(((array$Ljava$net$InetAddress != null)?array$Ljava$net$InetAddress:(array$Ljava$net$InetAddress = class$("[Ljava.net.InetAddress;"))));
                    return $result;
                } catch(ApplicationException ex1) {
                    in = (InputStream)ex1.getInputStream();
                    String id = in.read_string();
                    // The interface declares no application exceptions for this getter, so every
                    // repository id ends up as an UnexpectedException.
                    throw new UnexpectedException(id);
                } catch(RemarshalException ex2) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
              } catch(SystemException sysEx) {
                  throw Util.mapSystemException(sysEx);
              }
            }

            ServantObject $so = _servant_preinvoke("_get_serverHostAddressList", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            if($so == null) {
                continue;
            }

            try {
			        ControlCenterEJB $ejb = (ControlCenterEJB)$so.servant;
                   // The array is copied so the caller cannot modify the servant's own array or
                   // its elements through the returned reference.
                   InetAddress[] $result = (InetAddress[])Util.copyObject((InetAddress[])$ejb.getServerHostAddressList(), _orb());
                return $result;
            } catch(Throwable wrapEx ) {
                Throwable ex = (Throwable)Util.copyObject((Throwable)wrapEx, _orb());
                throw Util.wrapException(ex);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

}
