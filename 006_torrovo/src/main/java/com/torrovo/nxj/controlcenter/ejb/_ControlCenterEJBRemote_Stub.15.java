package com.torrovo.nxj.controlcenter.ejb;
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
 * Client-side stub for ControlCenterEJBRemote; each method either marshals the call to a remote
 * object or, when the object is local, calls the servant directly with copied arguments and
 * results.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
   /**
    * Class objects are looked up by name on first use and cached in these static fields; a null
    * field means not yet looked up.
    */
   static Class class$java$lang$String;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
   static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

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
}
