/*
 * A client-side RMI-IIOP stub that forwards ServiceWrapperEJB and EJBObject calls either to a
 * servant in the same process or over the ORB to a remote bean. Every method follows the same
 * path. If Util.isLocal succeeds and _servant_preinvoke yields a servant, it copies arguments,
 * results and thrown exceptions through the ORB and then always calls _servant_postinvoke.
 * Otherwise it writes the arguments to a request stream, calls _invoke and reads the reply.
 * Application exceptions are decoded by repository ID, a RemarshalException resends by calling the
 * same method again, and a SystemException is mapped to a RemoteException. The static Class fields
 * are shared by all stub instances and filled on first use.
 */
package com.torrovo.util;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

// RMI-IIOP client stub for com.torrovo.util.ServiceWrapperEJB
public class _ServiceWrapperEJB_Stub extends Stub implements ServiceWrapperEJB {
  /**
   * Repository IDs returned by _ids, naming the bean's own interface ahead of javax.ejb.EJBObject,
   * so the ORB can tell which remote types this stub supports.
   */
  private static final String[] _type_ids = {
    "RMI:com.torrovo.util.ServiceWrapperEJB:0000000000000000",
    "RMI:javax.ejb.EJBObject:0000000000000000",
  };

  // Lazily resolved class references used for marshalling
  static Class ejbHomeClass;
  /**
   * Each cached Class is null until a method first needs it, and the ternary at that call site
   * then loads and stores it. Two threads racing here only repeat the Class.forName lookup for the
   * same name.
   */
  static Class ejbObjectClass;
  static Class removeExceptionClass;
  static Class handleClass;
  static Class stringClass;
  static Class objectArrayClass;
  static Class classArrayClass;
  static Class serviceWrapperExceptionClass;
  static Class serviceWrapperEjbClass;

  /**
   * Hands the ORB the shared ID array directly, not a copy.
   */
  public String[] _ids() {
    return _type_ids;
  }

  /**
   * Lets an Object[] or Class[] be passed to write_value(Serializable, Class). Every Java array is
   * Serializable, so the cast cannot fail for an array, and null passes through unchanged.
   */
  private Serializable castArray(Object value) {
    return (Serializable) value;
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so the lazy-load ternaries can call
   * this inside expressions without their own try blocks.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void remove()
    throws RemoteException, RemoveException {
    try {
      // Util.isLocal asks the delegate whether the target lives in this process, which decides
      // between the direct servant call and a marshalled request.
      if (Util.isLocal(this)) {
        // The expected type is EJBObject because remove is declared there. A null result means the
        // servant cannot be used directly for this call.
        ServantObject so = _servant_preinvoke("remove", ejbObjectClass != null 
                    ? ejbObjectClass 
                    : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (so != null) {
          try {
            java.lang.Throwable result;
            try {
              (
                (EJBObject) so.servant
              ).remove();
              return;
            } catch (java.lang.Throwable  t1) {
              result  = t1;
            }
            // The exception is copied before it reaches the caller, so the caller never holds the
            // servant's own object, as with a remote call.
            result = (Throwable) Util.copyObject(result, _orb());
            // RemoveException is declared by remove and passes through as is. Any other Throwable
            // becomes the client-side exception chosen by Util.wrapException.
            if  (result  instanceof javax.ejb.RemoveException) {
              throw (RemoveException) result;
            }
            throw Util.wrapException(result);
          }
          finally {
            // Runs whether the servant call returned or threw, pairing with the successful
            // _servant_preinvoke above.
            _servant_postinvoke (so);
          }
        }
        else {
                // Starts the whole call over, so the isLocal check is made again and the remote
                // path below may be taken.
                remove();
          return;
        }
      }
      try {
        // Declared outside the inner try so the finally block can release a reply stream obtained
        // from an ApplicationException. On a normal return it stays null, because the void reply
        // is not kept.
        org.omg.CORBA_2_3.portable.InputStream istr = null;
        try {
          org.omg.CORBA.portable.OutputStream ostr = null;
          // The true flag asks for a response, so _invoke waits for the reply or an exception.
          ostr = _request("remove", true);
          _invoke(ostr);
          return;
        }
        catch  (ApplicationException appEx) {
          // The exception stream starts with the repository ID string, which must be read before
          // the exception value itself.
          istr = (org.omg.CORBA_2_3.portable.InputStream) appEx.getInputStream();
          String id = istr.read_string();
          // Only the RemoveException ID is decoded into a typed exception. Any other ID, for
          // example one for an exception that remove does not declare, becomes an
          // UnexpectedException carrying that ID text.
          if  (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
            throw (RemoveException) istr.read_value(removeExceptionClass != null 
                    ? removeExceptionClass 
                    : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
          } else {
            throw  new UnexpectedException(id);
          }
        }
        catch  (RemarshalException ex) {
          // RemarshalException tells the stub to send the request again. Calling remove repeats
          // the whole sequence, including the isLocal check.
          remove();
          return;
        }
        finally {
          _releaseReply(istr);
        }
      }
      catch  (SystemException ex) {
        // Converts a CORBA SystemException into the matching RemoteException subclass the caller
        // is declared to handle.
        throw Util.mapSystemException(ex);
      }
    } catch(Throwable t227) {
      // Every Throwable reaching here, declared or not, is passed to rethrow and thrown again as
      // the same object.
      throw rethrow(t227);
    }
  }
  // Rethrows any throwable without the compiler requiring it to be declared
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) 
      throws T {
    // The cast to T is erased, so it never fails and the original Throwable leaves unchanged. The
    // RuntimeException return type is never produced and only lets callers write throw rethrow(t).
    throw (T) t;
  }

  /**
   * Uses the _get_EJBHome operation name, the Java-to-IDL form of a getter, on both the local and
   * the remote path.
   */
  public javax.ejb.EJBHome getEJBHome()
    throws RemoteException {
    try {
      if (Util.isLocal(this)) {
        ServantObject so = _servant_preinvoke("_get_EJBHome", ejbObjectClass != null 
                    ? ejbObjectClass 
                    : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (so != null) {
          try {
            Throwable result;
            try {
              // The home returned by the servant is copied through the ORB, so caller and bean do
              // not share the object.
              return (javax.ejb.EJBHome) Util.copyObject((
                (EJBObject) so.servant
              ).getEJBHome(), _orb());
            }
             catch (java.lang.Throwable  t1) {
              result  = t1;
            }
            result = (Throwable) Util.copyObject(result, _orb());
            throw Util.wrapException(result);
          }
          finally {
            _servant_postinvoke (so);
          }
        }
        else {
                return getEJBHome();
        }
      }
      try {
        InputStream istr = null;
        try {
          org.omg.CORBA.portable.OutputStream ostr = null;
          ostr = _request("_get_EJBHome", true);
          istr = _invoke(ostr);
          // read_Object with the EJBHome class returns a reference of that type read from the
          // reply.
          return  (javax.ejb.EJBHome) istr.read_Object(ejbHomeClass != null 
                    ? ejbHomeClass 
                    : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
        }
         catch (ApplicationException appEx) {
          istr = appEx.getInputStream();
          String id = istr.read_string();
          // getEJBHome declares no application exception, so any ID read here becomes an
          // UnexpectedException.
          throw new UnexpectedException(id);
        }
         catch (RemarshalException ex) {
          return getEJBHome();
        }
         finally {
          _releaseReply(istr);
        }
      }
      catch  (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } catch(Throwable t227) {
      throw rethrow(t227);
    }
  }

  /**
   * Same pattern as getEJBHome, but for the handle, under the _get_handle operation name.
   */
  public javax.ejb.Handle getHandle()
    throws RemoteException {
    try {
      if (Util.isLocal(this)) {
        ServantObject so = _servant_preinvoke("_get_handle", ejbObjectClass != null 
                    ? ejbObjectClass 
                    : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (so != null) {
          try {
            Throwable result;
            try {
              return (javax.ejb.Handle) Util.copyObject((
                (EJBObject) so.servant
              ).getHandle(), _orb());
            }
             catch (java.lang.Throwable  t1) {
              result  = t1;
            }
            result = (Throwable) Util.copyObject(result, _orb());
            throw Util.wrapException(result);
          }
          finally {
            _servant_postinvoke (so);
          }
        }
        else {
                return getHandle();
        }
      }
      try {
        org.omg.CORBA_2_3.portable.InputStream istr = null;
        try {
          org.omg.CORBA.portable.OutputStream ostr = null;
          ostr = _request("_get_handle", true);
          // A CORBA_2_3 stream is needed because read_abstract_interface is only defined there.
          istr = (org.omg.CORBA_2_3.portable.InputStream) _invoke(ostr);
          // Handle is read as an abstract interface, so the reply may carry either an object
          // reference or a serialized value.
          return  (javax.ejb.Handle) istr.read_abstract_interface(handleClass != null 
                    ? handleClass 
                    : (handleClass = loadClass("javax.ejb.Handle")));
        }
         catch (ApplicationException appEx) {
          istr = (org.omg.CORBA_2_3.portable.InputStream) appEx.getInputStream();
          String id = istr.read_string();
          throw new UnexpectedException(id);
        }
         catch (RemarshalException ex) {
          return getHandle();
        }
         finally {
          _releaseReply(istr);
        }
      }
      catch  (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } catch(Throwable t227) {
      throw rethrow(t227);
    }
  }

  public java.lang.Object getPrimaryKey()
    throws RemoteException {
    try {
      if (Util.isLocal(this)) {
        ServantObject so = _servant_preinvoke("_get_primaryKey", ejbObjectClass != null 
                    ? ejbObjectClass 
                    : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (so != null) {
          try {
            Throwable result;
            try {
              // The key's type is not known here, so the servant's result is copied as a plain
              // Object.
              return Util.copyObject((
                (EJBObject) so.servant
              ).getPrimaryKey(), _orb());
            }
             catch (java.lang.Throwable  t1) {
              result  = t1;
            }
            result = (Throwable) Util.copyObject(result, _orb());
            throw Util.wrapException(result);
          }
          finally {
            _servant_postinvoke (so);
          }
        }
        else {
                return getPrimaryKey();
        }
      }
      try {
        InputStream istr = null;
        try {
          org.omg.CORBA.portable.OutputStream ostr = null;
          ostr = _request("_get_primaryKey", true);
          istr = _invoke(ostr);
          // Util.readAny reads a self-describing any, letting a primary key of any type come back
          // as an Object.
          return  Util.readAny(istr);
        }
         catch (ApplicationException appEx) {
          istr = appEx.getInputStream();
          String id = istr.read_string();
          throw new UnexpectedException(id);
        }
         catch (RemarshalException ex) {
          return getPrimaryKey();
        }
         finally {
          _releaseReply(istr);
        }
      }
      catch  (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } catch(Throwable t227) {
      throw rethrow(t227);
    }
  }

  /**
   * Compares this bean with another EJBObject, passing that object to the servant or writing it
   * into the request.
   */
  public boolean isIdentical(javax.ejb.EJBObject obj)
    throws RemoteException {
    try {
      if (Util.isLocal(this)) {
        ServantObject so = _servant_preinvoke("isIdentical", ejbObjectClass != null 
                    ? ejbObjectClass 
                    : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
        if (so != null) {
          try {
            Object object;
            try {
              // The argument is copied before the servant sees it, so the servant cannot change
              // the caller's object.
              object = Util.copyObject(obj, _orb());
              return (
                (EJBObject) so.servant
              ).isIdentical((javax.ejb.EJBObject) object);
            }
             catch (java.lang.Throwable  t1) {
              // The same variable is reused to hold the caught Throwable, which is then copied and
              // cast back below.
              object  = t1;
            }
            object = (Throwable) Util.copyObject(object, _orb());
            throw Util.wrapException((Throwable) object);
          }
          finally {
            _servant_postinvoke (so);
          }
        }
        else {
                return isIdentical(obj);
        }
      }
      try {
        InputStream istr = null;
        try {
          org.omg.CORBA.portable.OutputStream ostr = null;
          ostr = _request("isIdentical", true);
          // The argument goes on the wire as a remote object reference, not as a serialized value.
          Util.writeRemoteObject(ostr, obj);
          istr = _invoke(ostr);
          return  istr.read_boolean();
        }
         catch (ApplicationException appEx) {
          istr = appEx.getInputStream();
          String id = istr.read_string();
          throw new UnexpectedException(id);
        }
         catch (RemarshalException ex) {
          return isIdentical(obj);
        }
         finally {
          _releaseReply(istr);
        }
      }
      catch  (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } catch(Throwable t227) {
      throw rethrow(t227);
    }
  }

  public void invokeBackgroundTaskMethod(java.lang.String className, java.lang.String methodName)
    throws RemoteException, ServiceWrapperException {
    try {
      if (Util.isLocal(this)) {
        // The expected type switches to ServiceWrapperEJB because this method is declared by the
        // bean interface, not by EJBObject.
        ServantObject so = _servant_preinvoke("invokeBackgroundTaskMethod", serviceWrapperEjbClass != null 
                    ? serviceWrapperEjbClass 
                    : (serviceWrapperEjbClass = loadClass("com.torrovo.util.ServiceWrapperEJB")));
        if (so != null) {
          try {
            Throwable result;
            // The two String arguments go to the servant uncopied. Strings are immutable, so
            // sharing them is equivalent to copying.
            try {
              (
                (ServiceWrapperEJB) so.servant
              ).invokeBackgroundTaskMethod(className, methodName);
              return;
            } catch (java.lang.Throwable  t1) {
              result  = t1;
            }
            result = (Throwable) Util.copyObject(result, _orb());
            // ServiceWrapperException is declared and passes through as is. Anything else goes
            // through Util.wrapException.
            if  (result  instanceof ServiceWrapperException) {
              throw (ServiceWrapperException) result;
            }
            throw Util.wrapException(result);
          }
          finally {
            _servant_postinvoke (so);
          }
        }
        else {
                invokeBackgroundTaskMethod(className, methodName);
          return;
        }
      }
      try {
        org.omg.CORBA_2_3.portable.InputStream istr = null;
        try {
          org.omg.CORBA_2_3.portable.OutputStream ostr = null;
          ostr = (org.omg.CORBA_2_3.portable.OutputStream) _request("invokeBackgroundTaskMethod", true);
          // className is written before methodName, and the receiver must read them in that same
          // order.
          ostr.write_value(className, stringClass != null 
                    ? stringClass 
                    : (stringClass = loadClass("java.lang.String")));
          ostr.write_value(methodName, stringClass != null 
                    ? stringClass 
                    : (stringClass = loadClass("java.lang.String")));
          _invoke(ostr);
          return;
        }
        catch  (ApplicationException appEx) {
          istr = (org.omg.CORBA_2_3.portable.InputStream) appEx.getInputStream();
          String id = istr.read_string();
          // The ID IDL:com/torrovo/util/ServiceWrapperEx:1.0 is read back as a
          // ServiceWrapperException. Any other ID, such as a RemoveException's, becomes an
          // UnexpectedException.
          if  (id.equals("IDL:com/torrovo/util/ServiceWrapperEx:1.0")) {
            throw (ServiceWrapperException) istr.read_value(serviceWrapperExceptionClass != null 
                    ? serviceWrapperExceptionClass 
                    : (serviceWrapperExceptionClass = loadClass("com.torrovo.util.ServiceWrapperException")));
          } else {
            throw  new UnexpectedException(id);
          }
        }
        catch  (RemarshalException ex) {
          // Resends the same two strings by calling the method again from the start.
          invokeBackgroundTaskMethod(className, methodName);
          return;
        }
        finally {
          _releaseReply(istr);
        }
      }
      catch  (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } catch(Throwable t227) {
      throw rethrow(t227);
    }
  }

  public java.lang.Object invokeMethod(java.lang.String className, java.lang.Object[] params, java.lang.Class[] paramTypes, java.lang.String methodName)
    throws RemoteException, ServiceWrapperException {
    try {
      if (Util.isLocal(this)) {
        ServantObject so = _servant_preinvoke("invokeMethod", serviceWrapperEjbClass != null 
                    ? serviceWrapperEjbClass 
                    : (serviceWrapperEjbClass = loadClass("com.torrovo.util.ServiceWrapperEJB")));
        if (so != null) {
          try {
            Throwable result;
            try {
              // All four arguments are copied in one Util.copyObjects call, which preserves
              // references shared between them. An object appearing both in params and elsewhere
              // stays a single object in the copy.
              Object[] copies = Util.copyObjects(new Object[] {className, params, paramTypes, methodName}, _orb());
              className  = (java.lang.String) copies[0];
              params  = (java.lang.Object[]) copies[1];
              paramTypes  = (java.lang.Class[]) copies[2];
              methodName  = (java.lang.String) copies[3];
              // The servant's return value is copied too, so the caller never receives an object
              // the bean still holds.
              return Util.copyObject((
                (ServiceWrapperEJB) so.servant
              ).invokeMethod(className, params, paramTypes, methodName), _orb());
            }
             catch (java.lang.Throwable  t1) {
              result  = t1;
            }
            result = (Throwable) Util.copyObject(result, _orb());
            if  (result  instanceof ServiceWrapperException) {
              throw (ServiceWrapperException) result;
            }
            throw Util.wrapException(result);
          }
          finally {
            _servant_postinvoke (so);
          }
        }
        else {
                return invokeMethod(className, params, paramTypes, methodName);
        }
      }
      try {
        org.omg.CORBA_2_3.portable.InputStream istr = null;
        try {
          org.omg.CORBA_2_3.portable.OutputStream ostr = null;
          ostr = (org.omg.CORBA_2_3.portable.OutputStream) _request("invokeMethod", true);
          ostr.write_value(className, stringClass != null 
                    ? stringClass 
                    : (stringClass = loadClass("java.lang.String")));
          // Arrays are written as values with their array class, loaded by JVM name. The Class
          // objects in paramTypes travel serialized like any other element.
          ostr.write_value(castArray(params), objectArrayClass != null 
                    ? objectArrayClass 
                    : (objectArrayClass = loadClass("[Ljava.lang.Object;")));
          ostr.write_value(castArray(paramTypes), classArrayClass != null 
                    ? classArrayClass 
                    : (classArrayClass = loadClass("[Ljava.lang.Class;")));
          ostr.write_value(methodName, stringClass != null 
                    ? stringClass 
                    : (stringClass = loadClass("java.lang.String")));
          istr = (org.omg.CORBA_2_3.portable.InputStream) _invoke(ostr);
          // The declared return type is Object, so the result is read as an any, whatever its
          // runtime type.
          return  Util.readAny(istr);
        }
        catch  (ApplicationException appEx) {
          istr = (org.omg.CORBA_2_3.portable.InputStream) appEx.getInputStream();
          String id = istr.read_string();
          if  (id.equals("IDL:com/torrovo/util/ServiceWrapperEx:1.0")) {
            throw (ServiceWrapperException) istr.read_value(serviceWrapperExceptionClass != null 
                    ? serviceWrapperExceptionClass 
                    : (serviceWrapperExceptionClass = loadClass("com.torrovo.util.ServiceWrapperException")));
          } else {
            throw  new UnexpectedException(id);
          }
        }
        catch  (RemarshalException ex) {
          // Retrying reuses the caller's arguments, so a resend marshals exactly the same values.
          return invokeMethod(className, params, paramTypes, methodName);
        }
        finally {
          _releaseReply(istr);
        }
      }
      catch  (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } catch(Throwable t227) {
      throw rethrow(t227);
    }
  }

  /**
   * Same marshalling and exception handling as invokeMethod, except that no result is returned.
   */
  public void invokeVoidMethod(java.lang.String className, java.lang.Object[] params, java.lang.Class[] paramTypes, java.lang.String methodName)
    throws RemoteException, ServiceWrapperException {
    try {
      if (Util.isLocal(this)) {
        ServantObject so = _servant_preinvoke("invokeVoidMethod", serviceWrapperEjbClass != null 
                    ? serviceWrapperEjbClass 
                    : (serviceWrapperEjbClass = loadClass("com.torrovo.util.ServiceWrapperEJB")));
        if (so != null) {
          try {
            Throwable result;
            try {
              // Copied as a group, as in invokeMethod, so the servant cannot change the caller's
              // arrays and shared references survive the copy.
              Object[] copies = Util.copyObjects(new Object[] {className, params, paramTypes, methodName}, _orb());
              className  = (java.lang.String) copies[0];
              params  = (java.lang.Object[]) copies[1];
              paramTypes  = (java.lang.Class[]) copies[2];
              methodName  = (java.lang.String) copies[3];
              (
                (ServiceWrapperEJB) so.servant
              ).invokeVoidMethod(className, params, paramTypes, methodName);
              return;
            } catch (java.lang.Throwable  t1) {
              result  = t1;
            }
            result = (Throwable) Util.copyObject(result, _orb());
            if  (result  instanceof ServiceWrapperException) {
              throw (ServiceWrapperException) result;
            }
            throw Util.wrapException(result);
          }
          finally {
            _servant_postinvoke (so);
          }
        }
        else {
                invokeVoidMethod(className, params, paramTypes, methodName);
          return;
        }
      }
      try {
        org.omg.CORBA_2_3.portable.InputStream istr = null;
        try {
          org.omg.CORBA_2_3.portable.OutputStream ostr = null;
          ostr = (org.omg.CORBA_2_3.portable.OutputStream) _request("invokeVoidMethod", true);
          ostr.write_value(className, stringClass != null 
                    ? stringClass 
                    : (stringClass = loadClass("java.lang.String")));
          ostr.write_value(castArray(params), objectArrayClass != null 
                    ? objectArrayClass 
                    : (objectArrayClass = loadClass("[Ljava.lang.Object;")));
          ostr.write_value(castArray(paramTypes), classArrayClass != null 
                    ? classArrayClass 
                    : (classArrayClass = loadClass("[Ljava.lang.Class;")));
          ostr.write_value(methodName, stringClass != null 
                    ? stringClass 
                    : (stringClass = loadClass("java.lang.String")));
          // The reply carries no value, so the stream _invoke returns is not kept and istr stays
          // null for the finally block.
          _invoke(ostr);
          return;
        }
        catch  (ApplicationException appEx) {
          istr = (org.omg.CORBA_2_3.portable.InputStream) appEx.getInputStream();
          String id = istr.read_string();
          // Only a ServiceWrapperException is decoded into its own type here. Every other ID
          // becomes an UnexpectedException.
          if  (id.equals("IDL:com/torrovo/util/ServiceWrapperEx:1.0")) {
            throw (ServiceWrapperException) istr.read_value(serviceWrapperExceptionClass != null 
                    ? serviceWrapperExceptionClass 
                    : (serviceWrapperExceptionClass = loadClass("com.torrovo.util.ServiceWrapperException")));
          } else {
            throw  new UnexpectedException(id);
          }
        }
        catch  (RemarshalException ex) {
          // Repeats the full call, including the local check, when the ORB asks for the request to
          // be sent again.
          invokeVoidMethod(className, params, paramTypes, methodName);
          return;
        }
        finally {
          _releaseReply(istr);
        }
      }
      catch  (SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } catch(Throwable t227) {
      throw rethrow(t227);
    }
  }
}
