package com.torrovo.nxj.controlcenter.ejb;
import java.util.Locale;

/**
 * RMI-IIOP client stub for {@link ControlCenterEJB}. Each call is marshalled to the
 * remote bean, or handed straight to a co-located servant when one is available.
 */
public class _ControlCenterEJB_Stub extends javax.rmi.CORBA.Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB {

  /**
   * These fields cache Class objects that are looked up lazily by name on first use. Concurrent
   * first calls can each do the lookup, and all of them store the same Class.
   */
  static java.lang.Class class$javax$ejb$EJBObject;
  static java.lang.Class class$javax$ejb$Handle;
  static java.lang.Class class$java$util$Locale;
  static java.lang.Class class$java$lang$String;
  static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
  static java.lang.Class array$Ljava$lang$String;
  static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
  static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
  static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
  static java.lang.Class array$Lcom$unify$pub$NameValuePair;


  /**
   * The call goes over IIOP unless the target lives in this ORB. In that case it runs against the
   * servant directly, with copy semantics.
   */
  public java.lang.String[] getGroups(java.util.Locale p0) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
    org.omg.CORBA_2_3.portable.InputStream _in = null;
    if (!javax.rmi.CORBA.Util.isLocal(this)) {
      try {
        try {

          org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getGroups",true);
          // The Locale is written as a value type, so it travels by copy, and a null is encoded as
          // a null value.
          _out.write_value(p0,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
          _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
          // The declared class must match the array type the server writes, or read_value fails to
          // unmarshal it.
          java.lang.String[] _result = (java.lang.String[])_in.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
          return _result;
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          // The reply stream of the exception is kept in _in so the finally block releases it as
          // well.
          _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
          java.lang.String _id = _in.read_string();
          // The repository id is matched exactly, version included. Any id not listed here becomes
          // an UnexpectedException carrying that id.
          if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          else
            throw new java.rmi.UnexpectedException(_id);
        } catch(org.omg.CORBA.portable.RemarshalException _ex) {
          // A RemarshalException means the ORB wants the request sent again, for example after a
          // location forward, so the whole call is retried from the start with the same arguments.
          return getGroups(p0);
        } finally {
          // The reply is released on success, on a declared exception and on retry. _in may still
          // be null here if the failure happened before _invoke returned.
          _releaseReply(_in);
        }
      } catch(org.omg.CORBA.SystemException _ex) {
        // CORBA system exceptions are mapped to java.rmi.RemoteException subclasses, so callers
        // only see the declared throws.
        throw javax.rmi.CORBA.Util.mapSystemException(_ex);
      }
    } else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getGroups",class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      // A null servant means local dispatch was refused for this call, so the method calls itself
      // again. Each pass re-checks isLocal and may then go over the wire.
      if(_so == null)
        return getGroups(p0);
      try {
        // The argument is copied through the ORB so the servant gets value semantics like a remote
        // caller would, and cannot change the caller's Locale.
        Locale _args0_copy = (Locale)javax.rmi.CORBA.Util.copyObject(p0,_orb());
        java.lang.String[] _result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).getGroups(_args0_copy);
        // The result is copied too, so the caller and the servant never share a mutable array.
        return (java.lang.String[])javax.rmi.CORBA.Util.copyObject(_result,_orb());
      } catch(java.lang.Throwable _ex) {
        // The thrown exception is copied before it is inspected, so the caller never holds the
        // servant's own instance.
        java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex,_orb());
        if(_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exCopy;
        // Any other Throwable, including runtime errors, is wrapped as a RemoteException type by
        // the CORBA utility rather than thrown as is.
        throw javax.rmi.CORBA.Util.wrapException(_exCopy);
      } finally {
        // postinvoke must run on every path, including a throw, to pair with the preinvoke above.
        _servant_postinvoke(_so);
      }
    }
  }


  /**
   * This implements EJBObject.getHandle through the standard "_get_handle" operation rather than a
   * bean method.
   */
  public javax.ejb.Handle getHandle() throws java.rmi.RemoteException {
    org.omg.CORBA_2_3.portable.InputStream _in = null;
    if (!javax.rmi.CORBA.Util.isLocal(this)) {
      try {
        try {

          org.omg.CORBA.portable.OutputStream _out = _request("_get_handle",true);
          _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
          // The handle comes back as an abstract interface, which may arrive as either a value or
          // an object reference.
          javax.ejb.Handle _result = (javax.ejb.Handle)_in.read_abstract_interface(class$javax$ejb$Handle != null ? class$javax$ejb$Handle : (class$javax$ejb$Handle = class$("javax.ejb.Handle")));
          return _result;
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
          java.lang.String _id = _in.read_string();
            // This method declares no application exceptions, so every user exception id ends up
            // here.
            throw new java.rmi.UnexpectedException(_id);
        } catch(org.omg.CORBA.portable.RemarshalException _ex) {
          return getHandle();
        } finally {
          _releaseReply(_in);
        }
      } catch(org.omg.CORBA.SystemException _ex) {
        throw javax.rmi.CORBA.Util.mapSystemException(_ex);
      }
    } else {
      // The local servant is looked up against EJBObject here, not the bean interface, because
      // getHandle belongs to that type.
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("_get_handle",class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
      if(_so == null)
        return getHandle();
      try {
        javax.ejb.Handle _result = ((javax.ejb.EJBObject)_so.servant).getHandle();
        return (javax.ejb.Handle)javax.rmi.CORBA.Util.copyObject(_result,_orb());
      } catch(java.lang.Throwable _ex) {
        java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex,_orb());
        throw javax.rmi.CORBA.Util.wrapException(_exCopy);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  }


  /**
   * Both strings are marshalled in parameter order, p0 then p1. The server must read them in the
   * same order.
   */
  public java.lang.String getIProfEntry(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException {
    org.omg.CORBA_2_3.portable.InputStream _in = null;
    if (!javax.rmi.CORBA.Util.isLocal(this)) {
      try {
        try {

          org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getIProfEntry",true);
          _out.write_value(p0,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(p1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
          java.lang.String _result = (java.lang.String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          return _result;
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
          java.lang.String _id = _in.read_string();
          // The three declared exceptions are told apart only by their repository id, which is
          // checked before the value is read.
          if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
          else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
          else
            throw new java.rmi.UnexpectedException(_id);
        } catch(org.omg.CORBA.portable.RemarshalException _ex) {
          return getIProfEntry(p0,p1);
        } finally {
          _releaseReply(_in);
        }
      } catch(org.omg.CORBA.SystemException _ex) {
        throw javax.rmi.CORBA.Util.mapSystemException(_ex);
      }
    } else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getIProfEntry",class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if(_so == null)
        return getIProfEntry(p0,p1);
      try {
        // Neither the strings nor the result are copied on this path, unlike the other methods,
        // because String values are immutable.
        java.lang.String _result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).getIProfEntry(p0,p1);
        return _result;
      } catch(java.lang.Throwable _ex) {
        java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex,_orb());
        // The instanceof checks run in the order the exceptions are declared. A copied exception
        // that matches none of them is wrapped.
        if(_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exCopy;
        if(_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_exCopy;
        if(_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_exCopy;
        throw javax.rmi.CORBA.Util.wrapException(_exCopy);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  }


  /**
   * Each returned NameValuePair array is unmarshalled as a value, so the caller gets its own copy
   * on both the remote and local paths.
   */
  public com.torrovo.pub.NameValuePair[] getIProfList(java.lang.String p0) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
    org.omg.CORBA_2_3.portable.InputStream _in = null;
    if (!javax.rmi.CORBA.Util.isLocal(this)) {
      try {
        try {

          org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getIProfList",true);
          _out.write_value(p0,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
          // The class passed here must name the NameValuePair array type, or unmarshalling the
          // reply fails.
          com.torrovo.pub.NameValuePair[] _result = (com.torrovo.pub.NameValuePair[])_in.read_value(array$Lcom$unify$pub$NameValuePair != null ? array$Lcom$unify$pub$NameValuePair : (array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
          return _result;
        } catch(org.omg.CORBA.portable.ApplicationException _ex) {
          _in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
          java.lang.String _id = _in.read_string();
          if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
          else
            throw new java.rmi.UnexpectedException(_id);
        } catch(org.omg.CORBA.portable.RemarshalException _ex) {
          return getIProfList(p0);
        } finally {
          _releaseReply(_in);
        }
      } catch(org.omg.CORBA.SystemException _ex) {
        throw javax.rmi.CORBA.Util.mapSystemException(_ex);
      }
    } else {
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("getIProfList",class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if(_so == null)
        return getIProfList(p0);
      try {
        com.torrovo.pub.NameValuePair[] _result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).getIProfList(p0);
        return (com.torrovo.pub.NameValuePair[])javax.rmi.CORBA.Util.copyObject(_result,_orb());
      } catch(java.lang.Throwable _ex) {
        java.lang.Throwable _exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(_ex,_orb());
        if(_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exCopy;
        if(_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
          throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_exCopy;
        throw javax.rmi.CORBA.Util.wrapException(_exCopy);
      } finally {
        _servant_postinvoke(_so);
      }
    }
  }

}
