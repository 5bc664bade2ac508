package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for ControlCenterEJB: each method calls the servant directly when it is
 * co-located, otherwise it marshals a CORBA request; CORBA system exceptions are mapped back to
 * RemoteException subtypes.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
  // Lazily resolved classes used for value marshalling and servant lookup
  static Class class$java$util$Locale;
  /**
   * Each Class field starts null and is filled by class$ on first use, so every use site re-checks
   * for null rather than assuming prior initialisation.
   */
  static Class class$java$lang$String;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
  /**
   * Holds the String[] array class, resolved by its JVM descriptor name, because read_value needs
   * the exact array type to unmarshal the result.
   */
  static Class array$Ljava$lang$String;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
  static Class class$java$lang$ClassNotFoundException;
  static Class class$com$unify$nxj$controlcenter$data$ControlCenterDefaults;

  /**
   * Returns copies of the role list, so callers never share the array instance held by a
   * co-located servant.
   */
  public java.lang.String[] getApplicationRoleList(java.lang.String __arg0, java.lang.String __arg1)
    throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
           java.rmi.RemoteException
  {
    if (Util.isLocal(this)) {
      ServantObject _so = _servant_preinvoke("getApplicationRoleList",
          class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
          ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
          : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      // A null servant means local dispatch is not possible right now, so the method calls itself
      // again to retry, which may then take the remote path.
      if (_so == null)
         return getApplicationRoleList(__arg0,__arg1);
      try {
        java.lang.String[] __result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).getApplicationRoleList(__arg0,__arg1);
        // The result is copied because local calls must keep pass-by-value semantics; a caller
        // mutating the array must not affect the servant.
        return (java.lang.String[])Util.copyObject(__result, _orb());
      }
      catch (Throwable __ex) {
        // Exceptions are copied for the same pass-by-value reason; only declared checked types are
        // rethrown as is, and everything else is wrapped by Util.wrapException.
        Throwable __exCopy = (Throwable)Util.copyObject(__ex, _orb());
        if (__exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)__exCopy;
        throw Util.wrapException(__exCopy);
      }
      finally {
        // Must run on every path after a non-null preinvoke, or the servant stays held by the ORB.
        _servant_postinvoke(_so);
      }
    }
    try {
      InputStream _in = null;
      try {
        // The true flag requests a reply, which is needed since the call returns a value or may
        // throw.
        OutputStream _out = (OutputStream)_request("getApplicationRoleList",true);
        _out.write_value(__arg0, class$java$lang$String != null ? class$java$lang$String
            : (class$java$lang$String = class$("java.lang.String")));
        _out.write_value(__arg1, class$java$lang$String != null ? class$java$lang$String
            : (class$java$lang$String = class$("java.lang.String")));
        _in = (InputStream)_invoke(_out);
        java.lang.String[] __result = (java.lang.String[])_in.read_value(array$Ljava$lang$String != null
            ? array$Ljava$lang$String
            : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
        return __result;
      }
      catch (org.omg.CORBA.portable.ApplicationException _ex) {
        _in = (InputStream)_ex.getInputStream();
        String _id = _in.read_string();
        // The repository id names the exception type; ids use the shortened "Ex" suffix, so
        // compare against these exact strings, not the Java class names.
        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
              ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
              : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        else
          throw new UnexpectedException(_id);
      }
      catch (org.omg.CORBA.portable.RemarshalException _ex) {
        // RemarshalException asks the client to resend, for example after a location forward, so
        // the whole call is simply repeated.
        return getApplicationRoleList(__arg0,__arg1         );
      }
      finally {
        // Releases the reply stream even when it is still null or an exception is in flight.
        _releaseReply(_in);
      }
    }
    catch (org.omg.CORBA.SystemException _ex) {
      throw Util.mapSystemException(_ex);
    }
  }

  public java.lang.String getCodeSourceLocation(java.lang.String __arg0)
    throws java.rmi.RemoteException,
           java.lang.ClassNotFoundException
  {
    if (Util.isLocal(this)) {
      ServantObject _so = _servant_preinvoke("getCodeSourceLocation",
          class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
          ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
          : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (_so == null)
         return getCodeSourceLocation(__arg0);
      try {
        // Unlike the other methods, the returned String is not copied; String is immutable, so
        // sharing it is harmless.
        java.lang.String __result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).getCodeSourceLocation(__arg0);
        return __result;
      }
      catch (Throwable __ex) {
        Throwable __exCopy = (Throwable)Util.copyObject(__ex, _orb());
        // Only ClassNotFoundException is declared here, so any other exception from the servant is
        // wrapped.
        if (__exCopy instanceof java.lang.ClassNotFoundException)
          throw (java.lang.ClassNotFoundException)__exCopy;
        throw Util.wrapException(__exCopy);
      }
      finally {
        _servant_postinvoke(_so);
      }
    }
    try {
      InputStream _in = null;
      try {
        OutputStream _out = (OutputStream)_request("getCodeSourceLocation",true);
        _out.write_value(__arg0, class$java$lang$String != null ? class$java$lang$String
            : (class$java$lang$String = class$("java.lang.String")));
        _in = (InputStream)_invoke(_out);
        java.lang.String __result = (java.lang.String)_in.read_value(class$java$lang$String != null
            ? class$java$lang$String
            : (class$java$lang$String = class$("java.lang.String")));
        return __result;
      }
      catch (org.omg.CORBA.portable.ApplicationException _ex) {
        _in = (InputStream)_ex.getInputStream();
        String _id = _in.read_string();
        if (_id.equals("IDL:java/lang/ClassNotFoundEx:1.0"))
          throw (java.lang.ClassNotFoundException)_in.read_value(class$java$lang$ClassNotFoundException != null
              ? class$java$lang$ClassNotFoundException
              : (class$java$lang$ClassNotFoundException = class$("java.lang.ClassNotFoundException")));
        else
          throw new UnexpectedException(_id);
      }
      catch (org.omg.CORBA.portable.RemarshalException _ex) {
        return getCodeSourceLocation(__arg0         );
      }
      finally {
        _releaseReply(_in);
      }
    }
    catch (org.omg.CORBA.SystemException _ex) {
      throw Util.mapSystemException(_ex);
    }
  }

  public com.torrovo.nxj.controlcenter.data.ControlCenterDefaults getControlCenterDefaults(java.lang.String __arg0, java.util.Locale __arg1)
    throws java.rmi.RemoteException,
           com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
           com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException
  {
    if (Util.isLocal(this)) {
      ServantObject _so = _servant_preinvoke("getControlCenterDefaults",
          class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
          ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
          : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (_so == null)
         return getControlCenterDefaults(__arg0,__arg1);
      try {
        // The arguments are copied together in one call before the local invocation, so the
        // servant cannot alter caller-owned objects, and the two arguments keep any shared
        // references between them.
        java.lang.Object[] copies = Util.copyObjects(new Object[] {__arg0, __arg1}, _orb());
         __arg0 = (java.lang.String)copies[0];
         __arg1 = (java.util.Locale)copies[1];
        com.torrovo.nxj.controlcenter.data.ControlCenterDefaults __result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).getControlCenterDefaults(__arg0,__arg1);
        return (com.torrovo.nxj.controlcenter.data.ControlCenterDefaults)Util.copyObject(__result, _orb());
      }
      catch (Throwable __ex) {
        Throwable __exCopy = (Throwable)Util.copyObject(__ex, _orb());
        // The checks run in declared order; a ControlCenterLockTimeoutException that is also a
        // ControlCenterException would be caught by the first branch.
        if (__exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)__exCopy;
        if (__exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)__exCopy;
        throw Util.wrapException(__exCopy);
      }
      finally {
        _servant_postinvoke(_so);
      }
    }
    try {
      InputStream _in = null;
      try {
        OutputStream _out = (OutputStream)_request("getControlCenterDefaults",true);
        _out.write_value(__arg0, class$java$lang$String != null ? class$java$lang$String
            : (class$java$lang$String = class$("java.lang.String")));
        // The Locale is marshalled as a value type and needs its own class field, distinct from
        // String.
        _out.write_value(__arg1, class$java$util$Locale != null ? class$java$util$Locale
            : (class$java$util$Locale = class$("java.util.Locale")));
        _in = (InputStream)_invoke(_out);
        com.torrovo.nxj.controlcenter.data.ControlCenterDefaults __result = (com.torrovo.nxj.controlcenter.data.ControlCenterDefaults)_in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null
            ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults
            : (class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$("com.torrovo.nxj.controlcenter.data.ControlCenterDefaults")));
        return __result;
      }
      catch (org.omg.CORBA.portable.ApplicationException _ex) {
        _in = (InputStream)_ex.getInputStream();
        String _id = _in.read_string();
        // Two application exceptions are recognised here; any other id becomes an
        // UnexpectedException carrying that id.
        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
              ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
              : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null
              ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
              : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
        else
          throw new UnexpectedException(_id);
      }
      catch (org.omg.CORBA.portable.RemarshalException _ex) {
        return getControlCenterDefaults(__arg0,__arg1         );
      }
      finally {
        _releaseReply(_in);
      }
    }
    catch (org.omg.CORBA.SystemException _ex) {
      throw Util.mapSystemException(_ex);
    }
  }

}
