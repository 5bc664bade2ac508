package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.UnexpectedException;
import java.util.Locale;

/**
 * RMI-IIOP client stub for ControlCenterEJB. Each method either calls an in-process servant
 * directly or marshals a request over IIOP, and maps failures to the exceptions the interface
 * declares.
 */
public class _ControlCenterEJB_Stub extends javax.rmi.CORBA.Stub implements ControlCenterEJB
{
  // lazily resolved classes used for marshalling values and for servant lookup
  static Class class$java$util$Locale;
  static Class class$java$lang$String;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
  static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;

  public String createPackageDeploymentResource(String rzId, Locale resourceLocale) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLicenseException,
      ControlCenterLockTimeoutException
  {

    if (javax.rmi.CORBA.Util.isLocal(this))
    {
      // The operation name must match the server skeleton's mangled name; it encodes the parameter
      // types so the two overloads stay distinct.
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("createPackageDeploymentResource__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB !=
          null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      // A null servant means the local call cannot be served in-process, so the method calls
      // itself again and takes whichever branch isLocal picks on that pass.
      if (_so == null)
      {
        return createPackageDeploymentResource(rzId, resourceLocale);
      }
      try
      {
        // Arguments are copied through the ORB before the in-process servant sees them, keeping
        // pass-by-value semantics: the servant cannot alter the caller's String or Locale objects.
        Object[] args = javax.rmi.CORBA.Util.copyObjects(new Object[]
        { rzId, resourceLocale }, _orb());
        String rzId_copy = (String) args[0];
        Locale resourceLocale_copy = (Locale) args[1];
        String _result = ((ControlCenterEJB) _so.servant).createPackageDeploymentResource(rzId_copy, resourceLocale_copy);
        return _result;
      }
      catch (Throwable ex)
      {
        // The exception is copied for the same reason, then rethrown as the declared checked type;
        // anything not declared is wrapped by Util.wrapException, so the caller gets a
        // RemoteException or an unchecked exception.
        Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
        if (exCopy instanceof ControlCenterException)
          throw (ControlCenterException) exCopy;
        if (exCopy instanceof ControlCenterLicenseException)
          throw (ControlCenterLicenseException) exCopy;
        if (exCopy instanceof ControlCenterLockTimeoutException)
          throw (ControlCenterLockTimeoutException) exCopy;
        throw javax.rmi.CORBA.Util.wrapException(exCopy);
      }
      finally
      {
        // Postinvoke must run on every exit, including exceptions, to pair with the preinvoke
        // above.
        _servant_postinvoke(_so);
      }
    }
    else
    {
      try
      {
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try
        {
          // Send request
          org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("createPackageDeploymentResource__CORBA_WStringValue__java_util_Locale", true);
          // write each param
          _out.write_value(rzId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          // Parameters are written in declaration order and the server reads them back in the same
          // order, so reordering these writes breaks the call.
          _out.write_value(resourceLocale, class$java$util$Locale != null ? class$java$util$Locale
              : (class$java$util$Locale = class$("java.util.Locale")));
          // Invoke the method
          _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
          // Read the result
          String _result = (String) _in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          return _result;
        }
        catch (org.omg.CORBA.portable.ApplicationException ex)
        {
          _in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
          String _id = _in.read_string();
          // The repository id read first selects which checked exception to unmarshal; ids must
          // match the server's exception registration exactly, and any unknown id surfaces as
          // UnexpectedException carrying that id.
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0"))
            throw (ControlCenterLicenseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException
                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
            throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
          throw new UnexpectedException(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException ex)
        {
          // A RemarshalException means the ORB wants the request sent again, for example after a
          // location forward, so the whole call is retried from the start with the original
          // arguments.
          return createPackageDeploymentResource(rzId, resourceLocale);
        }
        finally
        {
          // Releasing the reply in finally frees the ORB stream whether the call returned, threw
          // or is being retried; _in may still be null here if the request failed before a reply
          // arrived.
          _releaseReply(_in);
        }
      }
      catch (org.omg.CORBA.SystemException ex)
      {
        // CORBA system exceptions are mapped to RemoteException subclasses so callers only see the
        // RMI exception contract.
        throw javax.rmi.CORBA.Util.mapSystemException(ex);
      }
    }
  }

  public String createPackageDeploymentResource(String rzId, Locale resourceLocale, String resourceDirectory) throws java.rmi.RemoteException, ControlCenterException,
      ControlCenterValidationException, ControlCenterLicenseException, ControlCenterLockTimeoutException
  {

    if (javax.rmi.CORBA.Util.isLocal(this))
    {
      // This overload's operation name adds a third String parameter; it must differ from the
      // two-argument form or the server would dispatch to the wrong method.
      org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("createPackageDeploymentResource__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB !=
          null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
      if (_so == null)
      {
        return createPackageDeploymentResource(rzId, resourceLocale, resourceDirectory);
      }
      try
      {
        Object[] args = javax.rmi.CORBA.Util.copyObjects(new Object[]
        { rzId, resourceLocale, resourceDirectory }, _orb());
        String rzId_copy = (String) args[0];
        Locale resourceLocale_copy = (Locale) args[1];
        String resourceDirectory_copy = (String) args[2];
        String _result = ((ControlCenterEJB) _so.servant).createPackageDeploymentResource(rzId_copy, resourceLocale_copy, resourceDirectory_copy);
        return _result;
      }
      catch (Throwable ex)
      {
        Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
        if (exCopy instanceof ControlCenterException)
          throw (ControlCenterException) exCopy;
        if (exCopy instanceof ControlCenterValidationException)
          throw (ControlCenterValidationException) exCopy;
        if (exCopy instanceof ControlCenterLicenseException)
          throw (ControlCenterLicenseException) exCopy;
        if (exCopy instanceof ControlCenterLockTimeoutException)
          throw (ControlCenterLockTimeoutException) exCopy;
        throw javax.rmi.CORBA.Util.wrapException(exCopy);
      }
      finally
      {
        _servant_postinvoke(_so);
      }
    }
    else
    {
      try
      {
        org.omg.CORBA_2_3.portable.InputStream _in = null;
        try
        {
          // Send request
          org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request(
              "createPackageDeploymentResource__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue", true);
          // write each param
          _out.write_value(rzId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          _out.write_value(resourceLocale, class$java$util$Locale != null ? class$java$util$Locale
              : (class$java$util$Locale = class$("java.util.Locale")));
          // The directory is written last, after the Locale, matching the parameter order the
          // server expects.
          _out.write_value(resourceDirectory, class$java$lang$String != null ? class$java$lang$String
              : (class$java$lang$String = class$("java.lang.String")));
          // Invoke the method
          _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
          // Read the result
          String _result = (String) _in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
          return _result;
        }
        catch (org.omg.CORBA.portable.ApplicationException ex)
        {
          _in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
          String _id = _in.read_string();
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
          // This overload also declares ControlCenterValidationException, so its id is checked
          // here in addition to those of the two-argument form.
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0"))
            throw (ControlCenterValidationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException
                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0"))
            throw (ControlCenterLicenseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException
                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
            throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
          throw new UnexpectedException(_id);
        }
        catch (org.omg.CORBA.portable.RemarshalException ex)
        {
          return createPackageDeploymentResource(rzId, resourceLocale, resourceDirectory);
        }
        finally
        {
          _releaseReply(_in);
        }
      }
      catch (org.omg.CORBA.SystemException ex)
      {
        throw javax.rmi.CORBA.Util.mapSystemException(ex);
      }
    }
  }

}
