package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.pub.NameValuePair;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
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
 * RMI-IIOP client stub: each method marshals its arguments by CORBA value semantics when the
 * target is remote, or calls the servant directly with copied arguments when it is in the same
 * ORB.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
  /**
   * Lazily cached Class objects, filled by class$ on first use and reused afterwards; a race only
   * causes a redundant lookup, never a wrong value.
   */
  static Class class$java$util$Locale;
  static Class class$java$lang$String;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
  static Class array$Lcom$unify$pub$NameValuePair;
  static Class class$com$unify$nxj$controlcenter$pub$NXJRole;

  public NameValuePair[] getControlCenterMenuList(String id, Locale locale) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
    if (!Util.isLocal(this)) {
      try {
        InputStream _in = null;
        try {
          // The second argument true asks for a reply; the write_value order below must match the
          // order the skeleton reads them.
          OutputStream _out = (OutputStream) this._request("getControlCenterMenuList", true);
          _out.write_value(id, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
          _in = (InputStream) _invoke(_out);
          // The array class is looked up by its binary name so read_value can rebuild a
          // NameValuePair[] of the exact runtime type.
          NameValuePair[] _result = (NameValuePair[]) _in.read_value(array$Lcom$unify$pub$NameValuePair != null ? array$Lcom$unify$pub$NameValuePair : (array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
          return _result;
        } catch (ApplicationException _ex) {
          // An application exception's reply stream begins with the repository id string, followed
          // by the marshalled exception value.
          _in = (InputStream) _ex.getInputStream();
          String _id = _in.read_string();
          // Only the repository ids declared for this operation are unmarshalled into checked
          // exceptions; any other id becomes an UnexpectedException carrying that id.
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
            throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
          else
            throw new UnexpectedException(_id);
        } catch (RemarshalException _rm) {
          // A RemarshalException means the ORB wants the request sent again, for example after a
          // location forward, so the whole call is retried from scratch.
          return getControlCenterMenuList(id, locale);
        } finally {
          // Runs on every path, including a normal return with _in still null, so the reply buffer
          // is always handed back to the ORB.
          this._releaseReply(_in);
        }
      } catch (SystemException ex) {
        // CORBA system exceptions are turned into the matching java.rmi.RemoteException subclass
        // for the caller.
        throw Util.mapSystemException(ex);
      }
    } else {
      // Same-ORB path: obtain the servant so the call avoids marshalling, typed against
      // ControlCenterEJB.
      ServantObject _so = _servant_preinvoke("getControlCenterMenuList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      // A null ServantObject means the local path is unavailable right now; recursing re-checks
      // isLocal and may take the remote path instead.
      if (_so == null)
        return getControlCenterMenuList(id, locale);
      try {
        // Arguments are copied together so objects shared between parameters stay shared, and so
        // the servant cannot change the caller's objects, keeping pass-by-value semantics.
        Object[] _args = Util.copyObjects(new Object[] {
          id,
          locale
        }, this._orb());
        id = (String) _args[0];
        locale = (Locale) _args[1];
        
        NameValuePair[] _result = ((ControlCenterEJB) _so.servant).getControlCenterMenuList(id, locale);
        // The result is copied too, so the caller and servant never share a mutable NameValuePair
        // array.
        return (NameValuePair[]) Util.copyObject(_result, this._orb());

      } catch (Throwable ex) {
        // The exception is copied before it is rethrown for the same by-value reason; declared
        // checked types are rethrown as they are.
        Throwable copyEx = (Throwable) Util.copyObject(ex, this._orb());
        if (copyEx instanceof ControlCenterException)
          throw (ControlCenterException) copyEx;
        if (copyEx instanceof ControlCenterLockTimeoutException)
          throw (ControlCenterLockTimeoutException) copyEx;
        // Anything undeclared, including runtime exceptions and errors, is mapped by wrapException
        // to the form an RMI caller expects.
        throw Util.wrapException(copyEx);
      } finally {
        // Must pair with every successful _servant_preinvoke, whether the call returns or throws.
        _servant_postinvoke(_so);
      }
    }
  }

  /**
   * Same pattern as getControlCenterMenuList, with the addition of ControlCenterLicenseException
   * among the declared exceptions.
   */
  public NameValuePair[] getControlCenterPackageList(String id, Locale locale) throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException {
    if (!Util.isLocal(this)) {
      try {
        InputStream _in = null;
        try {
          OutputStream _out = (OutputStream) this._request("getControlCenterPackageList", true);
          _out.write_value(id, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
          _in = (InputStream) _invoke(_out);
          NameValuePair[] _result = (NameValuePair[]) _in.read_value(array$Lcom$unify$pub$NameValuePair != null ? array$Lcom$unify$pub$NameValuePair : (array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
          return _result;
        } catch (ApplicationException _ex) {
          _in = (InputStream) _ex.getInputStream();
          String _id = _in.read_string();
          // The order of the id checks does not matter because each repository id is distinct.
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0"))
            throw (ControlCenterLicenseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
          else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
            throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
          else
            throw new UnexpectedException(_id);
        } catch (RemarshalException _rm) {
          return getControlCenterPackageList(id, locale);
        } finally {
          this._releaseReply(_in);
        }
      } catch (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } else {
      ServantObject _so = _servant_preinvoke("getControlCenterPackageList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (_so == null)
        return getControlCenterPackageList(id, locale);
      try {
        Object[] _args = Util.copyObjects(new Object[] {
          id,
          locale
        }, this._orb());
        id = (String) _args[0];
        locale = (Locale) _args[1];
        
        NameValuePair[] _result = ((ControlCenterEJB) _so.servant).getControlCenterPackageList(id, locale);
        return (NameValuePair[]) Util.copyObject(_result, this._orb());

      } catch (Throwable ex) {
        // The instanceof checks follow the throws clause; an exception matching none of them is
        // wrapped, not rethrown as it is.
        Throwable copyEx = (Throwable) Util.copyObject(ex, this._orb());
        if (copyEx instanceof ControlCenterException)
          throw (ControlCenterException) copyEx;
        if (copyEx instanceof ControlCenterLicenseException)
          throw (ControlCenterLicenseException) copyEx;
        if (copyEx instanceof ControlCenterLockTimeoutException)
          throw (ControlCenterLockTimeoutException) copyEx;
        throw Util.wrapException(copyEx);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  }

  /**
   * Same pattern as the list methods, with three arguments and only ControlCenterException
   * declared, so a license or lock-timeout id reaching here surfaces as UnexpectedException.
   */
  public NXJRole getControlCenterRole(String id, String name, Locale locale) throws RemoteException, ControlCenterException {
    if (!Util.isLocal(this)) {
      try {
        InputStream _in = null;
        try {
          OutputStream _out = (OutputStream) this._request("getControlCenterRole", true);
          // Both String arguments share the one cached String class; the order id, name, locale
          // must match the server side.
          _out.write_value(id, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
          _in = (InputStream) _invoke(_out);
          NXJRole nxjRole = (NXJRole) _in.read_value(class$com$unify$nxj$controlcenter$pub$NXJRole != null ? class$com$unify$nxj$controlcenter$pub$NXJRole : (class$com$unify$nxj$controlcenter$pub$NXJRole = class$("com.torrovo.nxj.controlcenter.pub.NXJRole")));
          return nxjRole;
        } catch (ApplicationException _ex) {
          _in = (InputStream) _ex.getInputStream();
          String _id = _in.read_string();
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          else
            throw new UnexpectedException(_id);
        } catch (RemarshalException _rm) {
          return getControlCenterRole(id, name, locale);
        } finally {
          this._releaseReply(_in);
        }
      } catch (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } else {
      ServantObject _so = _servant_preinvoke("getControlCenterRole", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (_so == null)
        return getControlCenterRole(id, name, locale);
      try {
        // All three arguments are copied in one call so that id and name, if they are the same
        // String, keep that identity after the copy.
        Object[] _args = Util.copyObjects(new Object[] {
          id,
          name,
          locale
        }, this._orb());
        id = (String) _args[0];
        name = (String) _args[1];
        locale = (Locale) _args[2];
        
        NXJRole _result = ((ControlCenterEJB) _so.servant).getControlCenterRole(id, name, locale);
        return (NXJRole) Util.copyObject(_result, this._orb());

      } catch (Throwable ex) {
        Throwable copyEx = (Throwable) Util.copyObject(ex, this._orb());
        if (copyEx instanceof ControlCenterException)
          throw (ControlCenterException) copyEx;
        throw Util.wrapException(copyEx);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  }
}
