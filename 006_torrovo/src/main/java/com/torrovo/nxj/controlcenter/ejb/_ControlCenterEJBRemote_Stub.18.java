package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for ControlCenterEJBRemote. Each method goes through the ORB when the
 * target is remote and calls the servant directly when it is co-located, and both paths expose the
 * same declared exceptions.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

  /**
   * Lazily filled caches of Class objects used for value marshalling. They start null and are set
   * on first use.
   */
  static Class class$java$lang$String;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;
  static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

  /**
   * Remote call for the display menu list. The one string argument is sent as a value type, so a
   * null string can be marshalled.
   */
  public DisplayResponse getDisplayMenuList(String s) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
    try {
      if(!Util.isLocal(this)) {
        try {
          InputStream in = null;

          try {
            OutputStream out = (OutputStream)this._request("getDisplayMenuList", true);
            // Each Class is loaded once and cached in its static field, and the stream uses it to
            // marshal the value by type.
            out.write_value(s, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
            in = (InputStream)this._invoke(out);
            DisplayResponse response = (DisplayResponse)in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null?class$com$unify$nxj$controlcenter$ejb$DisplayResponse:(class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
            return response;
          } catch (ApplicationException appException) {
            in = (InputStream)appException.getInputStream();
            // The exception body begins with its repository id string, which must be read first so
            // the following value is decoded as the right exception class.
            String id = in.read_string();
            if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
              throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
              throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
              throw (ControlCenterInvalidSessionException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
            } else {
              // An id that matches none of the declared exceptions becomes an UnexpectedException
              // carrying that id.
              throw new UnexpectedException(id);
            }
          } catch (RemarshalException remarshal) {
            // A RemarshalException asks for the request to be sent again, so the whole call is
            // repeated with the same argument, and the new result or exception is passed on.
            DisplayResponse retried = this.getDisplayMenuList(s);
            return retried;
          } finally {
            // The reply stream is released on every path, including error and retry. It may still
            // be null here when the request failed before a reply arrived.
            this._releaseReply(in);
          }
        } catch (SystemException systemException) {
          // CORBA system exceptions are turned into RemoteException subclasses, so callers only
          // see the RMI exception model.
          throw Util.mapSystemException(systemException);
        }
      } else {
        // A co-located target is checked against ControlCenterEJB, the interface the servant is
        // cast to below.
        ServantObject servantObject = this._servant_preinvoke("getDisplayMenuList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // When preinvoke yields no servant the call is retried from the top, where Util.isLocal is
        // checked again and may now pick the remote path.
        if(servantObject == null) {
          return this.getDisplayMenuList(s);
        } else {
          try {
            // The servant's result is copied through the ORB, so a co-located caller gets the same
            // by-value semantics as a remote one and cannot change objects the servant still
            // holds.
            DisplayResponse response = (DisplayResponse)Util.copyObject(((ControlCenterEJB)servantObject.servant).getDisplayMenuList(s), this._orb());
            return response;
          } catch (Throwable thrown) {
            // The thrown object is copied through the ORB before the type checks, so the caller
            // never shares exception state with the servant, as with a real remote call.
            Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
            if(copied instanceof ControlCenterException) {
              throw (ControlCenterException)copied;
            } else if(copied instanceof ControlCenterLockTimeoutException) {
              throw (ControlCenterLockTimeoutException)copied;
            } else if(copied instanceof ControlCenterInvalidSessionException) {
              throw (ControlCenterInvalidSessionException)copied;
            } else {
              throw Util.wrapException(copied);
            }
          } finally {
            // Postinvoke runs in finally so the servant taken by preinvoke is released even when
            // the bean throws.
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable undeclared$) {
      // Any throwable not already rethrown as a declared type is handed to rethrow$, so checked
      // exceptions outside the throws clause still leave this method.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same call pattern as getDisplayMenuList, with three string arguments written in order s, s1,
   * s2. The receiving side reads them in that same order.
   */
  public DisplayResponse getDisplayPackageDeploymentOptions(String s, String s1, String s2) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
    try {
      if(!Util.isLocal(this)) {
        try {
          InputStream in = null;

          try {
            OutputStream out = (OutputStream)this._request("getDisplayPackageDeploymentOptions", true);
            out.write_value(s, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
            out.write_value(s1, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
            out.write_value(s2, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
            in = (InputStream)this._invoke(out);
            DisplayResponse response = (DisplayResponse)in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null?class$com$unify$nxj$controlcenter$ejb$DisplayResponse:(class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
            return response;
          } catch (ApplicationException appException) {
            in = (InputStream)appException.getInputStream();
            String id = in.read_string();
            // Each declared exception has its own repository id. Adding a throws clause to the
            // interface needs a matching branch here and in the local path.
            if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
              throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
              throw (ControlCenterResourceAlreadyExistsException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
              throw (ControlCenterValidationException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
              throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
            } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
              throw (ControlCenterInvalidSessionException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
            } else {
              throw new UnexpectedException(id);
            }
          } catch (RemarshalException remarshal) {
            // On remarshal the call is resent with all three arguments unchanged.
            DisplayResponse retried = this.getDisplayPackageDeploymentOptions(s, s1, s2);
            return retried;
          } finally {
            this._releaseReply(in);
          }
        } catch (SystemException systemException) {
          throw Util.mapSystemException(systemException);
        }
      } else {
        ServantObject servantObject = this._servant_preinvoke("getDisplayPackageDeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if(servantObject == null) {
          return this.getDisplayPackageDeploymentOptions(s, s1, s2);
        } else {
          try {
            DisplayResponse response = (DisplayResponse)Util.copyObject(((ControlCenterEJB)servantObject.servant).getDisplayPackageDeploymentOptions(s, s1, s2), this._orb());
            return response;
          } catch (Throwable thrown) {
            Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
            // These instanceof checks follow the declared order. A subclass relation between these
            // exception types would make an earlier branch catch it first.
            if(copied instanceof ControlCenterException) {
              throw (ControlCenterException)copied;
            } else if(copied instanceof ControlCenterResourceAlreadyExistsException) {
              throw (ControlCenterResourceAlreadyExistsException)copied;
            } else if(copied instanceof ControlCenterValidationException) {
              throw (ControlCenterValidationException)copied;
            } else if(copied instanceof ControlCenterLockTimeoutException) {
              throw (ControlCenterLockTimeoutException)copied;
            } else if(copied instanceof ControlCenterInvalidSessionException) {
              throw (ControlCenterInvalidSessionException)copied;
            } else {
              // Undeclared throwables from the servant are wrapped, so the caller sees them as
              // they would over the wire.
              throw Util.wrapException(copied);
            }
          } finally {
            this._servant_postinvoke(servantObject);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

}
