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
 * RMI-IIOP client stub for ControlCenterEJB. Each call goes straight to the servant when it lives
 * in the same ORB and otherwise marshals a GIOP request; both paths surface the same checked
 * exceptions.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
   /**
    * Lazily filled Class caches, each set on first use through class$(...). Concurrent first use
    * can only store the same Class twice, which does no harm.
    */
   static Class class$java$lang$String;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
   static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

   public DisplayResponse getDisplayMenu(String arg0, String arg1) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
      try {
         if (Util.isLocal(this)) {
            // The operation name must match the mangled IDL name the skeleton dispatches on.
            // Overloads differ only by their parameter suffix, so renaming either one breaks
            // dispatch.
            ServantObject servantObject = this._servant_preinvoke("getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(servantObject == null) {
               // A null servant means the local call cannot proceed here, so this re-enters the
               // method and Util.isLocal is checked afresh.
               return this.getDisplayMenu(arg0, arg1);
            } else {
               try {
                  // The result is copied through the ORB so the caller gets by-value semantics, as
                  // it would remotely, and cannot change the servant's object.
                  return (DisplayResponse)Util.copyObject(((ControlCenterEJB)servantObject.servant).getDisplayMenu(arg0, arg1), this._orb());
               } catch (Throwable ex) {
                  // Exceptions are also copied before rethrow so local and remote callers see
                  // detached instances.
                  Throwable copied = (Throwable)Util.copyObject(ex, this._orb());
                  // Only the four declared checked exceptions pass through as themselves. Anything
                  // else is turned into a RemoteException by Util.wrapException.
                  if(copied instanceof ControlCenterException) {
                     throw (ControlCenterException)copied;
                  } else if(copied instanceof ControlCenterResourceNotFoundException) {
                     throw (ControlCenterResourceNotFoundException)copied;
                  } else if(copied instanceof ControlCenterLockTimeoutException) {
                     throw (ControlCenterLockTimeoutException)copied;
                  } else if(copied instanceof ControlCenterInvalidSessionException) {
                     throw (ControlCenterInvalidSessionException)copied;
                  } else {
                     throw Util.wrapException(copied);
                  }
               } finally {
                  // Runs whether the servant call returned or threw, so every _servant_preinvoke
                  // is paired with exactly one postinvoke.
                  this._servant_postinvoke(servantObject);
               }
            }
         } else {
            try {
               // Starts as null so the finally block can release even when the request failed
               // before any reply arrived.
               InputStream in = null;

               try {
                  // The true argument asks for a reply, making this a two-way call.
                  OutputStream out = (OutputStream)this._request("getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue", true);
                  // Arguments go out as valuetypes, in the same order the skeleton reads them
                  // back. Null strings can be sent this way.
                  out.write_value(arg0, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  out.write_value(arg1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  in = (InputStream)this._invoke(out);
                  return (DisplayResponse)in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
               } catch (ApplicationException ex) {
                  in = (InputStream)ex.getInputStream();
                  // A user exception's reply begins with its repository id. The value body
                  // follows, and its type comes from this id.
                  String id = in.read_string();
                  // The ids end in "Ex" rather than "Exception" and must match exactly what the
                  // server writes. An unknown id becomes an UnexpectedException that carries the
                  // id.
                  if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                     throw (ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                  } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                     throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                  } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                     throw (ControlCenterInvalidSessionException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                  } else {
                     throw new UnexpectedException(id);
                  }
               } catch (RemarshalException ex) {
                  // The ORB asked for the request to be sent again, for example after a location
                  // forward, so the whole call is re-run from the top.
                  return this.getDisplayMenu(arg0, arg1);
               } finally {
                  // Returns the reply stream to the ORB on every path, including the exception
                  // paths.
                  this._releaseReply(in);
               }
            } catch (SystemException ex) {
               // CORBA system exceptions are mapped to the matching java.rmi RemoteException
               // subclasses.
               throw Util.mapSystemException(ex);
            }
         }
      } catch (Throwable thrown) {
         // Outer catch-all that passes the checked exceptions, thrown above, out through rethrow$.
         throw rethrow$(thrown);
      }
   }

   /**
    * Overload with an int argument. Its operation name adds the "__long" suffix, and the value is
    * written as an IDL long, 32 bits wide.
    */
   public DisplayResponse getDisplayMenu(String arg0, String arg1, int arg2) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
      try {
         if (Util.isLocal(this)) {
            // Same local path as the two-argument overload, with its own mangled operation name.
            ServantObject servantObject = this._servant_preinvoke("getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue__long", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(servantObject == null) {
               // A null servant re-enters this three-argument overload, not the two-argument one.
               return this.getDisplayMenu(arg0, arg1, arg2);
            } else {
               try {
                  return (DisplayResponse)Util.copyObject(((ControlCenterEJB)servantObject.servant).getDisplayMenu(arg0, arg1, arg2), this._orb());
               } catch (Throwable ex) {
                  Throwable copied = (Throwable)Util.copyObject(ex, this._orb());
                  if(copied instanceof ControlCenterException) {
                     throw (ControlCenterException)copied;
                  } else if(copied instanceof ControlCenterResourceNotFoundException) {
                     throw (ControlCenterResourceNotFoundException)copied;
                  } else if(copied instanceof ControlCenterLockTimeoutException) {
                     throw (ControlCenterLockTimeoutException)copied;
                  } else if(copied instanceof ControlCenterInvalidSessionException) {
                     throw (ControlCenterInvalidSessionException)copied;
                  } else {
                     throw Util.wrapException(copied);
                  }
               } finally {
                  this._servant_postinvoke(servantObject);
               }
            }
         } else {
            try {
               InputStream in = null;

               try {
                  OutputStream out = (OutputStream)this._request("getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue__long", true);
                  out.write_value(arg0, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  out.write_value(arg1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                  // Written after both strings to match the parameter order the skeleton reads.
                  out.write_long(arg2);
                  in = (InputStream)this._invoke(out);
                  return (DisplayResponse)in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
               } catch (ApplicationException ex) {
                  in = (InputStream)ex.getInputStream();
                  String id = in.read_string();
                  // Same repository-id mapping as the two-argument overload. The two lists must
                  // stay in step with the server.
                  if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                     throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                  } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                     throw (ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                  } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                     throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                  } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                     throw (ControlCenterInvalidSessionException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                  } else {
                     throw new UnexpectedException(id);
                  }
               } catch (RemarshalException ex) {
                  // A remarshal request re-runs the call with the same three arguments.
                  return this.getDisplayMenu(arg0, arg1, arg2);
               } finally {
                  this._releaseReply(in);
               }
            } catch (SystemException ex) {
               throw Util.mapSystemException(ex);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

}
