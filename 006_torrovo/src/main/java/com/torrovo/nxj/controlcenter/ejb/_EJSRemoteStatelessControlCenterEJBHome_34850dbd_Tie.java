/*
 * Server-side CORBA tie for the stateless control-center EJB home. The ORB hands each incoming
 * request to _invoke, which picks a private handler by operation name. The handler reads any
 * argument from the request stream, calls the matching method on the target home wrapper, and
 * writes the result or a declared exception into a reply stream. The target must be set through
 * setTarget before requests arrive. The ORB is cached by _set_delegate so that deactivate can
 * disconnect the tie. Declared EJB exceptions become exception replies inside the handlers, and
 * _invoke turns any other failure into a CORBA system exception.
 */
package com.torrovo.nxj.controlcenter.ejb;

import java.io.Serializable;
import java.rmi.Remote;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.UnknownException;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.ObjectImpl;

public class _EJSRemoteStatelessControlCenterEJBHome_34850dbd_Tie extends ObjectImpl
  implements Tie
{
  /**
   * Home wrapper that every handler calls. It is null until setTarget runs, so a request before
   * that ends in a NullPointerException, which _invoke wraps as UnknownException.
   */
  private EJSRemoteStatelessControlCenterEJBHome_34850dbd target = null;
  /**
   * ORB cached from the delegate by _set_delegate; deactivate treats a non-null value as the sign
   * that the tie is still connected.
   */
  private ORB orb = null;

  /**
   * Repository ids returned by _ids, naming the remote interfaces this tie reports, with the home
   * interface first.
   */
  private static final String[] _type_ids = { 
    "RMI:com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBHome:0000000000000000", 
    "RMI:javax.ejb.EJBHome:0000000000000000", 
    "RMI:com.ibm.websphere.csi.CSIServant:0000000000000000", 
    "RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000", 
    "RMI:javax.ejb.EJBObject:0000000000000000" };

  /**
   * Class objects used as declared types when writing values to a stream; each is resolved through
   * class$ on first use and reused afterwards.
   */
  static Class class$javax$ejb$Handle;
  static Class class$javax$ejb$RemoveException;
  static Class class$javax$ejb$EJBMetaData;
  static Class class$javax$ejb$CreateException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

  private OutputStream _get_EJBMetaData(InputStream paramInputStream, ResponseHandler paramResponseHandler)
    throws Throwable
  {
    EJBMetaData localEJBMetaData = this.target.getEJBMetaData();
    // write_value needs a CORBA 2.3 stream, so the reply stream is cast to that type.
    org.omg.CORBA_2_3.portable.OutputStream localOutputStream = (org.omg.CORBA_2_3.portable.OutputStream)paramResponseHandler.createReply();

    // The metadata is written as a value type, so the cast to Serializable throws
    // ClassCastException for a non-serializable result, which _invoke reports as UnknownException.
    localOutputStream.write_value(
      ((Serializable)localEJBMetaData), class$javax$ejb$EJBMetaData != null ? class$javax$ejb$EJBMetaData : (class$javax$ejb$EJBMetaData = class$("javax.ejb.EJBMetaData")));
    return localOutputStream;
  }

  private OutputStream _get_homeHandle(InputStream paramInputStream, ResponseHandler paramResponseHandler)
    throws Throwable
  {
    HomeHandle localHomeHandle = this.target.getHomeHandle();
    OutputStream localOutputStream = paramResponseHandler.createReply();

    // The handle is written as an abstract interface, which lets the ORB send it either as an
    // object reference or as a value.
    Util.writeAbstractObject(localOutputStream, localHomeHandle);
    return localOutputStream;
  }

  public String[] _ids()
  {
    return _type_ids;
  }

  public OutputStream _invoke(String paramString, org.omg.CORBA.portable.InputStream paramInputStream, ResponseHandler paramResponseHandler)
    throws SystemException
  {
    try
    {
      InputStream localInputStream = (InputStream)paramInputStream;

      // Switching on the name length first limits the string comparisons: "create" has 6
      // characters, "_get_homeHandle" 15, "_get_EJBMetaData" 16 and both remove overloads 24, so
      // only the last case needs two equals checks.
      switch (paramString.length())
      {
      case 6:
        if (paramString.equals("create"))
          return create(localInputStream, paramResponseHandler);
        break;
      case 15:
        if (paramString.equals("_get_homeHandle"))
          return _get_homeHandle(localInputStream, paramResponseHandler);
        break;
      case 16:
        if (paramString.equals("_get_EJBMetaData"))
          return _get_EJBMetaData(localInputStream, paramResponseHandler);
        break;
      case 24:
        if (paramString.equals("remove__java_lang_Object"))
          return remove__java_lang_Object(localInputStream, paramResponseHandler);
        if (paramString.equals("remove__javax_ejb_Handle")) {
          return remove__javax_ejb_Handle(localInputStream, paramResponseHandler);
        }
        break;
      }

      // An unknown name, or a matching length with a different name, ends here; BAD_OPERATION is a
      // SystemException, so it leaves through the first catch unchanged.
      throw new BAD_OPERATION();
    }
    catch (SystemException localSystemException)
    {
      // System exceptions, including the BAD_OPERATION above, pass through as they are.
      throw localSystemException;
    } catch (Throwable localThrowable) {
      // Any other failure, such as a NullPointerException or ClassCastException from a handler, is
      // wrapped so that the client receives a CORBA UnknownException.
      throw new UnknownException(localThrowable);
    }
  }

  public void _set_delegate(Delegate paramDelegate)
  {
    super._set_delegate(paramDelegate);
    // Keeping orb in step with the delegate means deactivate disconnects only while a delegate is
    // set; resetting it to null makes a second deactivate do nothing.
    if (paramDelegate != null)
      this.orb = _orb();
    else
      this.orb = null;
  }

  /**
   * Resolves a class by name for the cached Class fields; a missing class becomes
   * NoClassDefFoundError, which is an Error rather than a checked exception.
   */
  static Class class$(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }

  private OutputStream create(InputStream paramInputStream, ResponseHandler paramResponseHandler)
    throws Throwable
  {
    ControlCenterEJBRemote localControlCenterEJBRemote = null;
    try
    {
      localControlCenterEJBRemote = this.target.create();
    } catch (CreateException localCreateException) {
      // An exception reply carries the repository id string first and then the exception as a
      // value, in the order the client reads them back.
      String str = "IDL:javax/ejb/CreateEx:1.0";

      org.omg.CORBA_2_3.portable.OutputStream localOutputStream = (org.omg.CORBA_2_3.portable.OutputStream)paramResponseHandler.createExceptionReply();

      localOutputStream.write_string(str);
      localOutputStream.write_value(localCreateException, class$javax$ejb$CreateException != null ? class$javax$ejb$CreateException : (class$javax$ejb$CreateException = class$("javax.ejb.CreateException")));

      return localOutputStream;
    }
    catch (ControlCenterException localControlCenterException)
    {
      String str = "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0";

      org.omg.CORBA_2_3.portable.OutputStream localOutputStream = (org.omg.CORBA_2_3.portable.OutputStream)paramResponseHandler.createExceptionReply();

      localOutputStream.write_string(str);
      localOutputStream.write_value(localControlCenterException, class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));

      return localOutputStream;
    }

    // Reached only when create returned normally; the new bean's remote interface is written as an
    // object reference.
    OutputStream localOutputStream = paramResponseHandler.createReply();

    Util.writeRemoteObject(localOutputStream, localControlCenterEJBRemote);

    return localOutputStream;
  }

  public void deactivate()
  {
    // Skips the disconnect when no ORB is cached, which is the case before connection or after an
    // earlier deactivate.
    if (this.orb != null)
    {
      this.orb.disconnect(this);
      // Clearing the delegate also resets orb to null through _set_delegate.
      _set_delegate(null);
    }
  }

  public Remote getTarget()
  {
    return this.target;
  }

  public ORB orb()
  {
    return _orb();
  }

  public void orb(ORB paramORB)
  {
    // Connects this tie to the given ORB; the orb field itself is filled only when a delegate
    // arrives through _set_delegate.
    paramORB.connect(this);
  }

  private OutputStream remove__java_lang_Object(InputStream paramInputStream, ResponseHandler paramResponseHandler)
    throws Throwable
  {
    // The key is read as a CORBA any and then passed to the target's remove.
    Object localObject = Util.readAny(paramInputStream);
    try {
      this.target.remove(localObject);
    } catch (RemoveException localRemoveException) {
      String str = "IDL:javax/ejb/RemoveEx:1.0";

      org.omg.CORBA_2_3.portable.OutputStream localOutputStream = (org.omg.CORBA_2_3.portable.OutputStream)paramResponseHandler.createExceptionReply();

      localOutputStream.write_string(str);
      localOutputStream.write_value(localRemoveException, class$javax$ejb$RemoveException != null ? class$javax$ejb$RemoveException : (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")));

      return localOutputStream;
    }

    // An empty normal reply signals success, because remove returns nothing.
    return paramResponseHandler.createReply();
  }

  private OutputStream remove__javax_ejb_Handle(InputStream paramInputStream, ResponseHandler paramResponseHandler)
    throws Throwable
  {
    // The handle is read as an abstract interface with Handle as the expected type, matching how
    // _get_homeHandle writes one.
    Handle localHandle = (Handle)paramInputStream.read_abstract_interface(class$javax$ejb$Handle != null ? class$javax$ejb$Handle : (class$javax$ejb$Handle = class$("javax.ejb.Handle")));
    try {
      this.target.remove(localHandle);
    } catch (RemoveException localRemoveException) {
      String str = "IDL:javax/ejb/RemoveEx:1.0";

      org.omg.CORBA_2_3.portable.OutputStream localOutputStream = (org.omg.CORBA_2_3.portable.OutputStream)paramResponseHandler.createExceptionReply();

      localOutputStream.write_string(str);
      localOutputStream.write_value(localRemoveException, class$javax$ejb$RemoveException != null ? class$javax$ejb$RemoveException : (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")));

      return localOutputStream;
    }

    return paramResponseHandler.createReply();
  }

  public void setTarget(Remote paramRemote)
  {
    // The cast throws ClassCastException for any Remote that is not this home wrapper type, so
    // target only ever holds that type.
    this.target = ((EJSRemoteStatelessControlCenterEJBHome_34850dbd)paramRemote);
  }

  public org.omg.CORBA.Object thisObject()
  {
    return this;
  }
}
