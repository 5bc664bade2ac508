package com.torrovo.nxj.controlcenter.ejb;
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
 * Client-side RMI-IIOP stub for ControlCenterEJB. Each call runs in-process when the servant is
 * co-located and otherwise sends a GIOP request, raising the same declared exceptions either way.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
   /**
    * These Class fields start null and are filled on first use by the ternary at each use site, so
    * each type is looked up once and then reused.
    */
   static Class class$java$util$Locale;
   static Class class$java$lang$String;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
   static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

   public void callerCanManageDeployments(String s) throws RemoteException, ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterLicenseException, ControlCenterException {
      // Co-located objects skip marshalling, but the calls still go through preinvoke/postinvoke
      // so that copy-by-value semantics hold.
      if (Util.isLocal(this)) {
         // The operation name encodes the parameter types so the overloads stay distinct. It must
         // match the name the server side expects for this overload.
         ServantObject servantObject = this._servant_preinvoke("callerCanManageDeployments__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         // A null servant means the local call cannot be made now. Calling again re-runs the
         // isLocal check, which may send the call down the remote path.
         if (servantObject == null) {
            this.callerCanManageDeployments(s);
            return;
         }

         // The String is handed over without copying; an immutable String cannot be changed by the
         // servant.
         try {
            ((ControlCenterEJB)servantObject.servant).callerCanManageDeployments(s);
            return;
         } catch (Throwable thrown) {
            // The exception is copied through the ORB so the caller gets its own by-value
            // instance, as it would from a remote call.
            Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
            // Each declared exception is rethrown with its own type. ControlCenterException is
            // tested last, so any of the other types that extend it are matched first.
            if (copied instanceof ControlCenterAuthorizationException) {
               throw (ControlCenterAuthorizationException)copied;
            }

            if (copied instanceof ControlCenterInvalidJASCredentialsException) {
               throw (ControlCenterInvalidJASCredentialsException)copied;
            }

            if (copied instanceof ControlCenterLockTimeoutException) {
               throw (ControlCenterLockTimeoutException)copied;
            }

            if (copied instanceof ControlCenterConfigurationException) {
               throw (ControlCenterConfigurationException)copied;
            }

            if (copied instanceof ControlCenterLicenseException) {
               throw (ControlCenterLicenseException)copied;
            }

            if (copied instanceof ControlCenterException) {
               throw (ControlCenterException)copied;
            }

            // Anything not declared, such as a RuntimeException or an Error, is converted by
            // Util.wrapException rather than rethrown as is.
            throw Util.wrapException(copied);
         } finally {
            // This runs on every exit from the local path, so each successful preinvoke is paired
            // with exactly one postinvoke.
            this._servant_postinvoke(servantObject);
         }
      } else {
         try {
            OutputStream outputStream = null;
            InputStream inputStream = null;

            try {
               // The true flag marks the request as expecting a reply, so _invoke waits for the
               // result and any exception.
               outputStream = (OutputStream)this._request("callerCanManageDeployments__CORBA_WStringValue", true);
               // Arguments are written as valuetypes. Their order and types must match what the
               // server reads for this operation name.
               outputStream.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
               this._invoke(outputStream);
               return;
            } catch (ApplicationException applicationException) {
               // A user exception arrives as a reply stream. The stream starts with the
               // exception's repository id, followed by the marshalled exception value.
               inputStream = (InputStream)applicationException.getInputStream();
               // The id selects which exception class to unmarshal. The id strings below must
               // match the ids the server writes, character for character.
               String exceptionId = inputStream.read_string();
               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                  throw (ControlCenterAuthorizationException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidJASCredentialsEx:1.0")) {
                  throw (ControlCenterInvalidJASCredentialsException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidJASCredentialsException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                  throw (ControlCenterLockTimeoutException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0")) {
                  throw (ControlCenterConfigurationException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                  throw (ControlCenterLicenseException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                  throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
               }

               // An id with no match here is not a declared exception. It is reported as
               // UnexpectedException carrying the raw id.
               throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
               // The ORB asked for the request to be sent again.
               this.callerCanManageDeployments(s);
            } finally {
               // This runs on success, on error and on remarshal. inputStream is still null unless
               // an ApplicationException was read.
               this._releaseReply(inputStream);
            }

         } catch (SystemException systemException) {
            // CORBA system exceptions are turned into the matching java.rmi RemoteException
            // subclasses for the caller.
            throw Util.mapSystemException(systemException);
         }
      }
   }

   /**
    * This overload works like the one-argument version, with a Locale added as a second marshalled
    * argument.
    */
   public void callerCanManageDeployments(String s, Locale locale) throws RemoteException, ControlCenterAuthorizationException, ControlCenterInvalidJASCredentialsException, ControlCenterLockTimeoutException, ControlCenterConfigurationException, ControlCenterLicenseException, ControlCenterException {
      if (Util.isLocal(this)) {
         // The operation name differs from the one-argument form only by the Locale suffix. That
         // suffix is what selects this overload on the server.
         ServantObject servantObject = this._servant_preinvoke("callerCanManageDeployments__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
         if (servantObject == null) {
            this.callerCanManageDeployments(s, locale);
            return;
         }

         try {
            // Both arguments are copied in a single call so the servant cannot change the caller's
            // objects. Copying them together keeps any shared references shared between the
            // copies.
            Object[] argCopies = Util.copyObjects(new Object[]{s, locale}, this._orb());
            String sCopy = (String)argCopies[0];
            Locale localeCopy = (Locale)argCopies[1];
            ((ControlCenterEJB)servantObject.servant).callerCanManageDeployments(sCopy, localeCopy);
            return;
         } catch (Throwable thrown) {
            Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
            if (copied instanceof ControlCenterAuthorizationException) {
               throw (ControlCenterAuthorizationException)copied;
            }

            if (copied instanceof ControlCenterInvalidJASCredentialsException) {
               throw (ControlCenterInvalidJASCredentialsException)copied;
            }

            if (copied instanceof ControlCenterLockTimeoutException) {
               throw (ControlCenterLockTimeoutException)copied;
            }

            if (copied instanceof ControlCenterConfigurationException) {
               throw (ControlCenterConfigurationException)copied;
            }

            if (copied instanceof ControlCenterLicenseException) {
               throw (ControlCenterLicenseException)copied;
            }

            if (copied instanceof ControlCenterException) {
               throw (ControlCenterException)copied;
            }

            throw Util.wrapException(copied);
         } finally {
            this._servant_postinvoke(servantObject);
         }
      } else {
         try {
            OutputStream outputStream = null;
            InputStream inputStream = null;

            try {
               outputStream = (OutputStream)this._request("callerCanManageDeployments__CORBA_WStringValue__java_util_Locale", true);
               outputStream.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
               // The Locale is written after the String. The server reads the arguments in this
               // same order.
               outputStream.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
               this._invoke(outputStream);
               return;
            } catch (ApplicationException applicationException) {
               inputStream = (InputStream)applicationException.getInputStream();
               // The repository-id dispatch here is the same as in the one-argument overload. Any
               // new declared exception must be added to both lists and to both local instanceof
               // chains.
               String exceptionId = inputStream.read_string();
               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                  throw (ControlCenterAuthorizationException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidJASCredentialsEx:1.0")) {
                  throw (ControlCenterInvalidJASCredentialsException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidJASCredentialsException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                  throw (ControlCenterLockTimeoutException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0")) {
                  throw (ControlCenterConfigurationException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                  throw (ControlCenterLicenseException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
               }

               if (exceptionId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                  throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
               }

               throw new UnexpectedException(exceptionId);
            } catch (RemarshalException remarshalException) {
               // The ORB asked for the request to be sent again.
               this.callerCanManageDeployments(s, locale);
            } finally {
               this._releaseReply(inputStream);
            }

         } catch (SystemException systemException) {
            throw Util.mapSystemException(systemException);
         }
      }
   }

}
