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
import java.io.Serializable;
import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
import com.torrovo.nxj.controlcenter.data.ControlCenterPackage;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
import com.torrovo.pub.NameValuePair;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;
import java.net.InetAddress;
import javax.ejb.RemoveException;

/**
 * Client-side RMI-IIOP stub: each method either marshals a remote request or, when the target is
 * in the same ORB, calls the servant directly after copying arguments.
 */
public class _ControlCenterEJB_Stub extends javax.rmi.CORBA.Stub
	implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB
{
	/**
	 * Repository ids this stub answers to; the ORB uses them for narrowing, so order and spelling
	 * must match the remote interface.
	 */
	private static final java.lang.String[] _type_ids = {
		"RMI:com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB:0000000000000000", 
		"RMI:javax.ejb.EJBObject:0000000000000000"
	};
	
	public java.lang.String[] _ids() { return _type_ids; }
	
	// Lazily resolved class literals used for marshalling
	static java.lang.Class class$javax$ejb$EJBHome;
	static java.lang.Class class$javax$ejb$EJBObject;
	static java.lang.Class class$javax$ejb$RemoveException;
	static java.lang.Class class$javax$ejb$Handle;
	static java.lang.Class class$java$util$Locale;
	static java.lang.Class class$java$lang$String;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static java.lang.Class array$Ljava$lang$String;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
	static java.lang.Class class$com$unify$nxj$datasource$DataSourceDescriptor;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	static java.lang.Class array$Ljava$net$InetAddress;
	static java.lang.Class class$java$lang$ClassNotFoundException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
	static java.lang.Class array$Lcom$unify$pub$NameValuePair;
	static java.lang.Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
	static java.lang.Class class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException;
	static java.lang.Class class$java$io$IOException;
	static java.lang.Class array$B;
	static java.lang.Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$IDEDeployData;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException;
	static java.lang.Class class$com$unify$nxj$controlcenter$data$ControlCenterMenu;
	static java.lang.Class class$com$unify$nxj$controlcenter$data$TargetControlDescriptor;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException;
	static java.lang.Class class$com$unify$nxj$controlcenter$data$ControlCenterDefaults;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;
	static java.lang.Class class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials;
	static java.lang.Class class$com$unify$nxj$controlcenter$pub$NXJRole;
	static java.lang.Class array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef;
	static java.lang.Class class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties;
	
	public void abortDeploymentSession(java.lang.String __arg0, java.util.Locale __arg1, java.lang.String __arg2) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		if (! javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _out = 
						(org.omg.CORBA_2_3.portable.OutputStream)_request("abortDeploymentSession", true);
					// The static class field doubles as a cache; a null field triggers class$
					// lookup once, and a race only repeats the same lookup.
					_out.write_value(__arg0, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(__arg1, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					_out.write_value(__arg2, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_invoke(_out);
					// Void operation: no reply stream is read, so _in stays null and _releaseReply
					// receives null.
					return;
					
				} catch( org.omg.CORBA.portable.ApplicationException _ex) {
					// A declared exception arrives as a reply body whose first value is the IDL
					// repository id, read before the exception value itself.
					_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
					java.lang.String _id = _in.read_string();
					// The ids use the "Ex" suffix, not the Java class name, so matching must use
					// these exact strings.
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					}
					else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					}
					// Any id not declared by this operation surfaces as UnexpectedException rather
					// than being dropped.
					throw new java.rmi.UnexpectedException(_id);
				} catch( org.omg.CORBA.portable.RemarshalException _ex) {
					// The ORB asks for the request to be rebuilt, for example after a location
					// forward, so the whole call is retried with the same arguments.
					abortDeploymentSession(__arg0, __arg1, __arg2);
					return;
					
				} finally {
					// Runs on every path, including the exception paths, so the reply buffer is
					// returned to the ORB.
					_releaseReply(_in);
				}
			} catch (org.omg.CORBA.SystemException ex) {
				// CORBA system exceptions are translated into RemoteException subclasses to honour
				// the RMI contract.
				throw javax.rmi.CORBA.Util.mapSystemException(ex);
			}
		} else {
			org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("abortDeploymentSession", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			// A null servant means the local shortcut is unavailable right now; retrying re-checks
			// isLocal and may go remote.
			if (_so == null) {
				abortDeploymentSession(__arg0, __arg1, __arg2);
				return;
			}
			try {
				// Arguments are copied so the servant cannot mutate caller objects, keeping
				// pass-by-value semantics identical to the remote path.
				java.lang.Object[] __params= javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[] {__arg0, __arg1, __arg2}, _orb());
				java.lang.String ___arg0 = (java.lang.String)__params[0];
				java.util.Locale ___arg1 = (java.util.Locale)__params[1];
				java.lang.String ___arg2 = (java.lang.String)__params[2];
				((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).abortDeploymentSession(___arg0, ___arg1, ___arg2);
				return;
				
			} catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterException e) {
				// Declared exceptions are copied too, so the caller never shares an instance with
				// the servant.
				throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)javax.rmi.CORBA.Util.copyObject(e, _orb());
			} catch (java.lang.Throwable e) {
				// Anything undeclared, including runtime errors, is copied and wrapped as a
				// RemoteException.
				throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(e, _orb()));
			} finally {
				// Must pair with _servant_preinvoke on every exit so the ORB can release the
				// servant.
				_servant_postinvoke(_so);
			}
		}
	}
	
	public java.lang.String authenticate(java.lang.String __arg0, java.lang.String __arg1, java.lang.String __arg2, java.util.Locale __arg3) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
		if (! javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _out = 
						(org.omg.CORBA_2_3.portable.OutputStream)_request("authenticate", true);
					_out.write_value(__arg0, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(__arg1, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(__arg2, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(__arg3, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					// Unlike a void call, the reply stream is kept so the return value can be read
					// and later released.
					_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
					return (java.lang.String)_in.read_value((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					
				} catch( org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
					java.lang.String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					}
					throw new java.rmi.UnexpectedException(_id);
				} catch( org.omg.CORBA.portable.RemarshalException _ex) {
					// Recursion returns the retried result; repeated remarshal requests recurse
					// again each time.
					return authenticate(__arg0, __arg1, __arg2, __arg3);
					
				} finally {
					_releaseReply(_in);
				}
			} catch (org.omg.CORBA.SystemException ex) {
				throw javax.rmi.CORBA.Util.mapSystemException(ex);
			}
		} else {
			org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("authenticate", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_so == null) {
				return authenticate(__arg0, __arg1, __arg2, __arg3);
			}
			try {
				// Copying all four arguments in one call keeps shared references between them
				// shared in the copies.
				java.lang.Object[] __params= javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[] {__arg0, __arg1, __arg2, __arg3}, _orb());
				java.lang.String ___arg0 = (java.lang.String)__params[0];
				java.lang.String ___arg1 = (java.lang.String)__params[1];
				java.lang.String ___arg2 = (java.lang.String)__params[2];
				java.util.Locale ___arg3 = (java.util.Locale)__params[3];
				java.lang.String __return= ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).authenticate(___arg0, ___arg1, ___arg2, ___arg3);
				// The return value is passed back without copying, unlike arguments and
				// exceptions.
				return __return;
			} catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterException e) {
				throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)javax.rmi.CORBA.Util.copyObject(e, _orb());
			} catch (java.lang.Throwable e) {
				throw javax.rmi.CORBA.Util.wrapException((java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(e, _orb()));
			} finally {
				_servant_postinvoke(_so);
			}
		}
	}
	
	/**
	 * Further cached class literals, initialised lazily like the earlier group.
	 */
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidJASCredentialsException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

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

    public void closeDeploymentFileTransfer(String deploymentId, Locale locale, String transferId) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {

        InputStream $in = null;
        try {
            // isLocal decides between sending a marshalled request through the ORB and calling a
            // servant in this same VM.
            if (!Util.isLocal(this)) {
                try {
                    try {
                        // The second argument asks for a reply, so declared exceptions and the end
                        // of the call come back to this caller.
                        OutputStream $out = (OutputStream) ((ObjectImpl) this)._request("closeDeploymentFileTransfer", true);
                        // Arguments are written in the same order as the method parameters, and
                        // the skeleton reads them back in that order. Reordering these writes
                        // breaks the call on the wire.
                        $out.write_value(deploymentId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        $out.write_value(transferId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        ((ObjectImpl) this)._invoke($out);
                        return;
                    } catch(ApplicationException $ex) {
                        // An application exception means the server threw a checked exception. Its
                        // body is in this reply stream, and that stream is released in the finally
                        // block.
                        $in = (InputStream) $ex.getInputStream();
                        String _id = $in.read_string();
                        // The reply carries the repository ID of the thrown exception first, and
                        // the exception body is read only after it. The ID strings must match the
                        // ones the server writes for each exception type, or the error arrives as
                        // UnexpectedException.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        else throw new UnexpectedException(_id);
                    } catch(RemarshalException $rm) {
                        // the ORB asked for the request to be sent again
                        closeDeploymentFileTransfer(deploymentId, locale, transferId);
                    } finally {
                        ((ObjectImpl) this)._releaseReply($in);
                    }
                } catch (SystemException $se) {
                    // CORBA system exceptions from the ORB, such as communication or marshalling
                    // failures, are turned into RemoteException subtypes here, so callers see only
                    // the exceptions declared on the remote interface.
                    throw Util.mapSystemException($se);
                }
            } else {
                // Pre-invoke returns null when the colocated servant cannot be used for this call.
                // The call then restarts and is expected to take the remote path.
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("closeDeploymentFileTransfer", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so == null) {
                    closeDeploymentFileTransfer(deploymentId, locale, transferId);
                    return;
                }
                // colocated servant: call it directly with copies of the arguments
                try {
                    // The arguments are copied through the ORB so the colocated servant gets its
                    // own objects, as a remote call would. Changes the servant makes to them then
                    // do not reach the caller's objects.
                    Object _obj[] = Util.copyObjects(new Object[] { deploymentId, locale, transferId }, ((ObjectImpl) this)._orb());
                    deploymentId = (java.lang.String)_obj[0];
                    locale = (java.util.Locale)_obj[1];
                    transferId = (java.lang.String)_obj[2];
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).closeDeploymentFileTransfer(deploymentId, locale, transferId);
                } catch(Throwable _ex) {
                    // The thrown exception is copied for the same reason, so the caller never
                    // shares an exception object with the servant. Declared types are rethrown as
                    // they are, and anything else is wrapped by Util.
                    Throwable _exception = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());
                    // The instanceof checks run in declaration order, and the first match wins.
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exception;
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)_exception;
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable t) {
            // Every throwable from either path passes through rethrow$ on its way out of the
            // method.
            throw rethrow$(t);
        }
    }

    public boolean callerIsJASAdministrator(Locale locale) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException {

        InputStream $in = null;
        try {
            if (!Util.isLocal(this)) {
                try {
                    try {
                        // The request is sent with a response expected, so the boolean result can
                        // be read back from the reply.
                        OutputStream $out = (OutputStream) ((ObjectImpl) this)._request("callerIsJASAdministrator", true);
                        $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        // The reply stream is kept in $in so the finally block can release it
                        // after the boolean result has been read.
                        $in = (InputStream) ((ObjectImpl) this)._invoke($out);
                        // The result must be read before returning, because the finally block
                        // releases the reply buffer.
                        return $in.read_boolean();
                    } catch(ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();
                        String _id = $in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                        else throw new UnexpectedException(_id);
                    } catch(RemarshalException $rm) {
                        // the ORB asked for the request to be sent again
                        return callerIsJASAdministrator(locale);
                    } finally {
                        ((ObjectImpl) this)._releaseReply($in);
                    }
                } catch (SystemException $se) {
                    throw Util.mapSystemException($se);
                }
            } else {
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("callerIsJASAdministrator", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so == null) {
                    return callerIsJASAdministrator(locale);
                }
                // colocated servant: call it directly with a copy of the argument
                try {
                    // Only one argument is passed, so a single copyObject replaces the array copy
                    // used by the other methods.
                    locale = (java.util.Locale) Util.copyObject(locale, ((ObjectImpl) this)._orb());
                    return ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).callerIsJASAdministrator(locale);
                } catch(Throwable _ex) {
                    Throwable _exception = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    public void cleanupStrandedPackages() throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException, RemoteException {

        InputStream $in = null;
        try {
            if (!Util.isLocal(this)) {
                try {
                    try {
                        ((ObjectImpl) this)._invoke(((ObjectImpl) this)._request("cleanupStrandedPackages", true));
                        return;
                    } catch(ApplicationException $ex) {
                        $in = (InputStream) $ex.getInputStream();
                        String _id = $in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else throw new UnexpectedException(_id);
                    } catch(RemarshalException $rm) {
                        // the ORB asked for the request to be sent again
                        cleanupStrandedPackages();
                    } finally {
                        ((ObjectImpl) this)._releaseReply($in);
                    }
                } catch (SystemException $se) {
                    throw Util.mapSystemException($se);
                }
            } else {
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("cleanupStrandedPackages", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so == null) {
                    cleanupStrandedPackages();
                    return;
                }
                // No arguments are copied here because this method takes none. The exception is
                // still copied in the catch block below.
                try {
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).cleanupStrandedPackages();
                } catch(Throwable _ex) {
                    Throwable _exception = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());
                    if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_exception;
                    throw Util.wrapException(_exception);
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    private Serializable cast_array(Object obj) {
        return (Serializable)obj;
    }

    /**
     * Loads a class by name for the lazily filled Class fields. A missing class surfaces as
     * NoClassDefFoundError, the same error as an unresolved class literal.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

public void createControlCenterDefaults(java.lang.String parm1, java.util.Locale parm2, com.torrovo.nxj.controlcenter.data.ControlCenterDefaults parm3) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException
{
    if( !Util.isLocal(this) )
    {
        try
        {
            InputStream $in = null;
            try
            {
                // The operation name has no type suffix, so this method is not overloaded on the
                // interface. Passing true asks for a reply, so _invoke blocks until the server
                // answers.
                OutputStream $out = (OutputStream)_request("createControlCenterDefaults",true);
                // Arguments must be written in declared order and with the same types the skeleton
                // reads; reordering them corrupts the request stream.
                $out.write_value(parm1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                $out.write_value(parm2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                $out.write_value(parm3,class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : (class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$("com.torrovo.nxj.controlcenter.data.ControlCenterDefaults")));
        		_invoke($out);
                return;
            }
            catch( ApplicationException $ex )
            {
                // The reply stream begins with the repository id of the thrown exception, followed
                // by its value. The id must be read first to choose which type to unmarshal.
                $in = (InputStream)$ex.getInputStream();
                String _id = $in.read_string();
                // Only the three declared exceptions are recognised by repository id. Any other id
                // becomes an UnexpectedException carrying that id.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                else
                    throw new UnexpectedException(_id);
            }
            catch( RemarshalException $ex )
            {
                // the request has to be sent again
                createControlCenterDefaults(parm1,parm2,parm3);
            }
            finally
            {
                // Runs on every exit path, including success where $in is still null, so the reply
                // buffer goes back to the ORB.
                _releaseReply($in);
            }
        }
        catch( SystemException $ex )
        {
            // Converts CORBA system exceptions into RemoteException subclasses, so callers see
            // only RMI-style exceptions.
            throw Util.mapSystemException($ex);
        }
    }
    else
    {
        // A null result means the ORB will not allow a direct call here, for example when the
        // servant is not colocated or its type does not match. The call then goes remote.
        ServantObject so = _servant_preinvoke("createControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if (so == null)
        {
            // Retrying re-runs the isLocal check. If that still reports local while preinvoke
            // keeps returning null, this recursion does not end.
            createControlCenterDefaults(parm1,parm2,parm3);
            return;
        }
        try
        {
            // Both ends run in one JVM, so arguments are copied to keep remote value semantics and
            // stop the servant from changing the caller's objects. Shared references among the
            // arguments are preserved in a single copy call.
            Object[] args = Util.copyObjects(new Object[] {parm1,parm2,parm3},_orb());
            String                                               _arg0 = (String)args[0];
            Locale                                               _arg1 = (Locale)args[1];
            com.torrovo.nxj.controlcenter.data.ControlCenterDefaults     _arg2 = (ControlCenterDefaults)args[2];
            
            ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)so.servant).createControlCenterDefaults(_arg0,_arg1,_arg2);
            return;
        }
        catch( Throwable ex )
        {
            // The exception is copied for the same reason as the arguments. The three declared
            // types are rethrown as-is, and anything else is wrapped so undeclared exceptions
            // reach the caller as RemoteException.
            Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)exCopy;
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
            throw Util.wrapException(exCopy);
        }
        finally
        {
            // Must pair with each successful _servant_preinvoke, including on exceptions, to
            // release the servant.
            _servant_postinvoke(so);
        }
    }
}


public void createControlCenterMenu(java.lang.String parm1, java.util.Locale parm2, java.lang.String parm3, com.torrovo.nxj.controlcenter.data.ControlCenterMenu parm4, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor parm5) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException
{
    if( !Util.isLocal(this) )
    {
        try
        {
            InputStream $in = null;
            try
            {
                // The operation name carries the mangled parameter types, which means the
                // interface overloads createControlCenterMenu. It must match the server skeleton
                // exactly, or the request will not dispatch.
                OutputStream $out = (OutputStream)_request("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor",true);
                $out.write_value(parm1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                $out.write_value(parm2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                $out.write_value(parm3,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                $out.write_value(parm4,class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                $out.write_value(parm5,class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
        		_invoke($out);
                return;
            }
            catch( ApplicationException $ex )
            {
                // Same decoding as in createControlCenterDefaults: read the repository id first,
                // then the exception value.
                $in = (InputStream)$ex.getInputStream();
                String _id = $in.read_string();
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                else
                    throw new UnexpectedException(_id);
            }
            catch( RemarshalException $ex )
            {
                // the request has to be sent again
                createControlCenterMenu(parm1,parm2,parm3,parm4,parm5);
            }
            finally
            {
                _releaseReply($in);
            }
        }
        catch( SystemException $ex )
        {
            // Maps CORBA system failures to RemoteException subclasses.
            throw Util.mapSystemException($ex);
        }
    }
    else
    {
        // Uses the same mangled name as the remote request, so the local servant lookup resolves
        // the same overload.
        ServantObject so = _servant_preinvoke("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if (so == null)
        {
            // Falls back to the remote path when the ORB gives no local servant.
            createControlCenterMenu(parm1,parm2,parm3,parm4,parm5);
            return;
        }
        try
        {
            // Copies all five arguments in one call so aliasing between them, such as the same
            // object passed twice, survives the copy.
            Object[] args = Util.copyObjects(new Object[] {parm1,parm2,parm3,parm4,parm5},_orb());
            String                                               _arg0 = (String)args[0];
            Locale                                               _arg1 = (Locale)args[1];
            String                                               _arg2 = (String)args[2];
            com.torrovo.nxj.controlcenter.data.ControlCenterMenu         _arg3 = (ControlCenterMenu)args[3];
            com.torrovo.nxj.controlcenter.data.TargetControlDescriptor   _arg4 = (TargetControlDescriptor)args[4];
            
            ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)so.servant).createControlCenterMenu(_arg0,_arg1,_arg2,_arg3,_arg4);
            return;
        }
        catch( Throwable ex )
        {
            // A copied exception keeps the servant's objects from leaking. Undeclared types are
            // wrapped by Util.wrapException.
            Throwable exCopy = (Throwable)Util.copyObject(ex,_orb());
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)exCopy;
            if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
            throw Util.wrapException(exCopy);
        }
        finally
        {
            // Always releases the servant obtained by _servant_preinvoke.
            _servant_postinvoke(so);
        }
    }
}

    /**
     * This method creates a menu through the remote bean. A colocated servant is called directly
     * with copied arguments. Otherwise the arguments are marshalled over IIOP.
     */
    public void createControlCenterMenu(String namepath, java.util.Locale locale, String parentNamepath, String title, ControlCenterMenu menu)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
            if (Util.isLocal(this)) {
                // The operation name is the overloaded, mangled form. It must match the name the
                // server-side tie dispatches on exactly. Changing the parameter list changes this
                // string.
                ServantObject so = this._servant_preinvoke("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? 
                            (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
                // No local servant is available (for example, the object is no longer colocated),
                // so the method calls itself again. The next isLocal test then decides whether to
                // go remote.
                if (so == null) {
                    createControlCenterMenu(namepath, locale, parentNamepath, title, menu);
                    return;
                }
                try {
                    // Arguments are copied through the ORB so the local servant sees call-by-value
                    // semantics, as a remote call would. Changes the servant makes to its copies
                    // never reach the caller's objects.
                    Object copies[] = Util.copyObjects(new Object[] { namepath, locale, parentNamepath, title, menu }, this._orb());
                    String namepath_copy= (String)copies[0];
java.util.Locale locale_copy= (java.util.Locale)copies[1];
                    String parentNamepath_copy= (String)copies[2];
                    String title_copy= (String)copies[3];
                    ControlCenterMenu menu_copy= (ControlCenterMenu)copies[4];
                    ((ControlCenterEJB)so.servant).createControlCenterMenu(namepath_copy, locale_copy, parentNamepath_copy, title_copy, menu_copy);
                } catch (Throwable ex) {
                    // The exception is copied for the same reason, so the caller never shares
                    // state with the servant. The checks below rethrow only the declared exception
                    // types, tried in the order written. If one of these types extends another,
                    // the first matching check wins.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                    // Any other throwable, including runtime errors from the servant, goes through
                    // wrapException, so the caller sees it in its remote form rather than as the
                    // raw servant exception.
                    throw Util.wrapException(exCopy);
                } finally {
                    // The postinvoke call must pair with every successful preinvoke, even when the
                    // servant throws. That is why it sits in finally.
                    this._servant_postinvoke(so);
                }
                return;
            }
        InputStream $in = null;
        try {
            String $reason = null;
            try {
                // Passing true requests a reply, so exceptions can come back. The same operation
                // name as the local path must be used.
                OutputStream $out = (OutputStream)this._request("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu", true);
                // Values are written in the declared parameter order. The server reads them in
                // that same order, so reordering these writes breaks the call. Each Class object
                // is looked up once and then cached in its static field.
                $out.write_value(namepath, (class$java$lang$String == null ? 
                (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
                $out.write_value(locale, (class$java$util$Locale == null ? 
                (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale));
                $out.write_value(parentNamepath, (class$java$lang$String == null ? 
                (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
                $out.write_value(title, (class$java$lang$String == null ? 
                (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
                $out.write_value(menu, (class$com$unify$nxj$controlcenter$data$ControlCenterMenu == null ? 
                (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")) : class$com$unify$nxj$controlcenter$data$ControlCenterMenu));
                this._invoke($out);
                return;
            } catch (ApplicationException ex) {
                $in = (InputStream)ex.getInputStream();
                $reason = $in.read_string();
                // The reply carries a repository id string before the value, and it selects which
                // exception type to read next. These ids must match the ones the server writes for
                // each declared exception, or the call ends in UnexpectedException.
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw (ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                    throw (ControlCenterResourceAlreadyExistsException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw (ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                }
                // An application exception whose id matches none of the declared ones is reported
                // with its id as the message.
                throw new UnexpectedException($reason);
            } catch (RemarshalException ex) {
                // the request has to be sent again
                createControlCenterMenu(namepath, locale, parentNamepath, title, menu);
                return;
            } finally {
                // Releasing the reply stream in finally covers every path. On a normal return, $in
                // is still null.
                this._releaseReply($in);
            }
        } catch(SystemException ex) {
            // CORBA system exceptions, such as communication failures, are turned into the
            // matching RemoteException subclass for the caller.
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * This method creates a data source from the descriptor. It uses the same local and remote
     * split as createControlCenterMenu, but with a plain, unmangled operation name because it is
     * not overloaded.
     */
    public void createDataSource(DataSourceDescriptor descriptor, Locale locale)
        throws RemoteException, ControlCenterAuthorizationException, ControlCenterResourceAlreadyExistsException, ControlCenterRestartException, ControlCenterException {
            if (Util.isLocal(this)) {
                // Here the operation name is just the method name. It must match what the
                // server-side tie expects.
                ServantObject so = this._servant_preinvoke("createDataSource", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? 
                            (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
                if (so == null) {
                    // With no local servant, the call starts over and is routed by isLocal again.
                    createDataSource(descriptor, locale);
                    return;
                }
                try {
                    // The descriptor and locale are copied so the servant cannot change the
                    // caller's objects.
                    Object copies[] = Util.copyObjects(new Object[] { descriptor, locale }, this._orb());
                    DataSourceDescriptor descriptor_copy= (DataSourceDescriptor)copies[0];
                    Locale locale_copy= (Locale)copies[1];
                    ((ControlCenterEJB)so.servant).createDataSource(descriptor_copy, locale_copy);
                } catch (Throwable ex) {
                    // The declared exceptions are checked in this order, with
                    // ControlCenterException last. If it is a supertype of the others, this order
                    // keeps the more specific types reachable.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    // This runs even when the servant throws, so every preinvoke is balanced.
                    this._servant_postinvoke(so);
                }
                return;
            }
        InputStream $in = null;
        try {
            String $reason = null;
            try {
                OutputStream $out = (OutputStream)this._request("createDataSource", true);
                // The descriptor goes out first and the locale second. The server reads them in
                // the same order.
                $out.write_value(descriptor, (class$com$unify$nxj$datasource$DataSourceDescriptor == null ? 
                (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")) : class$com$unify$nxj$datasource$DataSourceDescriptor));
                $out.write_value(locale, (class$java$util$Locale == null ? 
                (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale));
                this._invoke($out);
                return;
            } catch (ApplicationException ex) {
                $in = (InputStream)ex.getInputStream();
                $reason = $in.read_string();
                // The repository ids are tested in the same order as the local path checks the
                // types.
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                    throw (ControlCenterAuthorizationException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                    throw (ControlCenterResourceAlreadyExistsException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRestartEx:1.0")) {
                    throw (ControlCenterRestartException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw (ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                }
                // An id outside the declared exception list ends up here.
                throw new UnexpectedException($reason);
            } catch (RemarshalException ex) {
                // the request has to be sent again
                createDataSource(descriptor, locale);
                return;
            } finally {
                this._releaseReply($in);
            }
        } catch(SystemException ex) {
            // This maps CORBA system failures to RemoteException subclasses.
            throw Util.mapSystemException(ex);
        }
    }

    public void createDefaultControlCenterProfile(String username, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;

                try {
                    OutputStream out = (OutputStream)this._request("createDefaultControlCenterProfile", true);
                    out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    this._invoke(out);
                } catch (ApplicationException appException) {
                    in = (InputStream)appException.getInputStream();
                    // The reply body starts with the repository id of the thrown exception, and
                    // the value read next must match that id. Each id string must stay in step
                    // with the server side, because an id that matches no branch becomes an
                    // UnexpectedException carrying the id as its message.
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException remarshal) {
                    // A RemarshalException means the ORB wants the request sent again, for example
                    // after a location forward. The method calls itself recursively with the
                    // original arguments, so each repeated remarshal adds one stack frame.
                    this.createDefaultControlCenterProfile(username, profile);
                } finally {
                    // Runs on every exit path, including the remarshal retry. When no reply stream
                    // was obtained, in is still null at this point.
                    this._releaseReply(in);
                }
            } catch (SystemException systemException) {
                // CORBA system exceptions never reach the caller as they are. They are converted
                // into the matching java.rmi RemoteException subtype.
                throw Util.mapSystemException(systemException);
            }

        } else {
            // The servant preinvoke call returns null when a local servant cannot be used for this
            // call. The method then calls itself again so that Util.isLocal decides the path anew.
            ServantObject _so = this._servant_preinvoke("createDefaultControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                this.createDefaultControlCenterProfile(username, profile);
            } else {
                try {
                    // Arguments are copied as a group through the ORB so the servant cannot alias
                    // or change the caller's objects. Copying them together keeps shared
                    // references between the arguments, so if username and profile point into the
                    // same graph they stay linked in the copy.
                    Object[] _args = Util.copyObjects(new Object[]{username, profile}, this._orb());
                    String username2 = (String)_args[0];
                    ControlCenterProfile profile2 = (ControlCenterProfile)_args[1];
                    ControlCenterEJB localServant = (ControlCenterEJB)_so.servant;
                    localServant.createDefaultControlCenterProfile(username2, profile2);
                } catch (Throwable thrown) {
                    // The thrown exception is copied too, so the caller receives its own instance
                    // and not the servant's object.
                    Throwable ex = (Throwable)Util.copyObject(thrown, this._orb());
                    // Declared application exceptions are rethrown as checked types. The order of
                    // these tests matters only if one of the types is a subclass of another,
                    // because the first matching test wins.
                    if (ex instanceof ControlCenterException) {
                        throw (ControlCenterException)ex;
                    }

                    if (ex instanceof ControlCenterResourceAlreadyExistsException) {
                        throw (ControlCenterResourceAlreadyExistsException)ex;
                    }

                    if (ex instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)ex;
                    }

                    // Anything not declared, including runtime exceptions and errors, is wrapped
                    // by Util.wrapException into a RemoteException or the form that Util chooses.
                    throw Util.wrapException(ex);
                } finally {
                    // Releases the servant after every local call, whether it succeeds or fails.
                    // Every successful preinvoke must be paired with exactly one postinvoke.
                    this._servant_postinvoke(_so);
                }

            }
        }
    }

    /**
     * Same two-path structure as createDefaultControlCenterProfile, with groupName marshalled as
     * an extra String placed between username and profile.
     */
    public void createGroupControlCenterProfile(String username, String groupName, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;

                try {
                    OutputStream out = (OutputStream)this._request("createGroupControlCenterProfile", true);
                    // Arguments are written in the order the server reads them. Reordering these
                    // writes breaks the wire format.
                    out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(groupName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    this._invoke(out);
                } catch (ApplicationException appException) {
                    in = (InputStream)appException.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException remarshal) {
                    // Retries the whole remote call after a remarshal request.
                    this.createGroupControlCenterProfile(username, groupName, profile);
                } finally {
                    this._releaseReply(in);
                }
            } catch (SystemException systemException) {
                throw Util.mapSystemException(systemException);
            }

        } else {
            ServantObject _so = this._servant_preinvoke("createGroupControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                this.createGroupControlCenterProfile(username, groupName, profile);
            } else {
                try {
                    // The index order in the copied array follows the parameter order: 0 is
                    // username, 1 is groupName and 2 is profile.
                    Object[] _args = Util.copyObjects(new Object[]{username, groupName, profile}, this._orb());
                    String username2 = (String)_args[0];
                    String groupName2 = (String)_args[1];
                    ControlCenterProfile profile2 = (ControlCenterProfile)_args[2];
                    ControlCenterEJB localServant = (ControlCenterEJB)_so.servant;
                    localServant.createGroupControlCenterProfile(username2, groupName2, profile2);
                } catch (Throwable thrown) {
                    Throwable ex = (Throwable)Util.copyObject(thrown, this._orb());
                    if (ex instanceof ControlCenterException) {
                        throw (ControlCenterException)ex;
                    }

                    if (ex instanceof ControlCenterResourceAlreadyExistsException) {
                        throw (ControlCenterResourceAlreadyExistsException)ex;
                    }

                    if (ex instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)ex;
                    }

                    throw Util.wrapException(ex);
                } finally {
                    this._servant_postinvoke(_so);
                }

            }
        }
    }

    /**
     * Returns a ControlCenterPackage. Only ControlCenterException and
     * ControlCenterLockTimeoutException are declared for this method, so an already-exists id from
     * the server falls through to UnexpectedException.
     */
    public ControlCenterPackage createPackageDeploymentOptions(String username, Locale locale, String packageName, String packageVersion) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;

                try {
                    OutputStream out = (OutputStream)this._request("createPackageDeploymentOptions", true);
                    out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // The Locale is sent as a value type, so it goes across the wire as a
                    // serialized object and is not passed by reference.
                    out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    out.write_value(packageName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(packageVersion, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    in = (InputStream)this._invoke(out);
                    // The result is read from the same reply stream that the finally block
                    // releases. It must be fully read before the method returns.
                    return (ControlCenterPackage)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterPackage != null ? class$com$unify$nxj$controlcenter$data$ControlCenterPackage : (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")));
                } catch (ApplicationException appException) {
                    in = (InputStream)appException.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException remarshal) {
                    // On remarshal, the result of the retried call is returned directly.
                    return this.createPackageDeploymentOptions(username, locale, packageName, packageVersion);
                } finally {
                    this._releaseReply(in);
                }
            } catch (SystemException systemException) {
                throw Util.mapSystemException(systemException);
            }
        } else {
            ServantObject _so = this._servant_preinvoke("createPackageDeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                // Falls back to a fresh dispatch when the local servant is unavailable.
                return this.createPackageDeploymentOptions(username, locale, packageName, packageVersion);
            } else {
                try {
                    Object[] _args = Util.copyObjects(new Object[]{username, locale, packageName, packageVersion}, this._orb());
                    String username2 = (String)_args[0];
                    Locale locale2 = (Locale)_args[1];
                    String packageName2 = (String)_args[2];
                    String packageVersion2 = (String)_args[3];
                    ControlCenterEJB localServant = (ControlCenterEJB)_so.servant;
                    // The servant's return value is copied before it is handed back, so the caller
                    // cannot change the servant's state through the returned package.
                    return (ControlCenterPackage)Util.copyObject(localServant.createPackageDeploymentOptions(username2, locale2, packageName2, packageVersion2), this._orb());
                } catch (Throwable thrown) {
                    Throwable ex = (Throwable)Util.copyObject(thrown, this._orb());
                    if (ex instanceof ControlCenterException) {
                        throw (ControlCenterException)ex;
                    }

                    // Only the two declared exception types are rethrown as checked exceptions.
                    // Everything else is wrapped on the following line.
                    if (ex instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)ex;
                    }

                    throw Util.wrapException(ex);
                } finally {
                    this._servant_postinvoke(_so);
                }

            }
        }
    }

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
        return ((ControlCenterEJB) _so.servant).createPackageDeploymentResource(rzId_copy, resourceLocale_copy);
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
          return (String) _in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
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
        return ((ControlCenterEJB) _so.servant).createPackageDeploymentResource(rzId_copy, resourceLocale_copy, resourceDirectory_copy);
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
          return (String) _in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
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

    @Override
    public ControlCenterPackage createPackageRedeploymentOptions(String packageName, Locale locale, String optionName, String option) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
        try {
            if (Util.isLocal(this)) {
                // The operation name here is plain. The overloaded createUserControlCenterProfile
                // below carries a mangled suffix, so the two names are not interchangeable.
                ServantObject servantObject = _servant_preinvoke("createPackageRedeploymentOptions", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
                // A null servant means the local dispatch can't be used for this call, so the
                // method starts over. Util.isLocal is asked again, and the call may take the
                // remote path.
                if (servantObject == null) {
                    return createPackageRedeploymentOptions(packageName, locale, optionName, option);
                }
                try {
                    // Arguments are copied as one array so that shared references among them keep
                    // their identity. The servant can then mutate them without touching the
                    // caller's objects, matching pass-by-value semantics over the wire.
                    Object[] objectArray = Util.copyObjects(new Object[]{packageName, locale, optionName, option}, _orb());
                    String string = (String) objectArray[0];
                    Locale locale2 = (Locale) objectArray[1];
                    String string2 = (String) objectArray[2];
                    String string3 = (String) objectArray[3];
                    ControlCenterPackage controlCenterPackage = ((ControlCenterEJB) servantObject.servant).createPackageRedeploymentOptions(string, locale2, string2, string3);
                    // The result is copied back for the same reason, so the caller never shares
                    // state with the servant.
                    return (ControlCenterPackage) Util.copyObject(controlCenterPackage, _orb());
                } catch (Throwable throwable) {
                    // The thrown exception is copied before it is classified, so the caller never
                    // receives the servant's own instance.
                    Throwable throwable2 = (Throwable) Util.copyObject(throwable, _orb());
                    if (throwable2 instanceof ControlCenterException) {
                        throw (ControlCenterException) throwable2;
                    }
                    if (throwable2 instanceof ControlCenterResourceNotFoundException) {
                        throw (ControlCenterResourceNotFoundException) throwable2;
                    }
                    if (throwable2 instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException) throwable2;
                    }
                    // Any other throwable, checked or runtime, is turned into a RemoteException or
                    // rethrown by Util.wrapException.
                    throw Util.wrapException(throwable2);
                } finally {
                    // Always paired with the successful _servant_preinvoke, including when an
                    // exception is thrown.
                    _servant_postinvoke(servantObject);
                }
            }
            try {
                InputStream inputStream = null;
                try {
                    // The true flag asks for a reply, so _invoke blocks until the server answers
                    // or throws.
                    OutputStream outputStream = (OutputStream) _request("createPackageRedeploymentOptions", true);
                    // Arguments are written as valuetypes in declared order: packageName, locale,
                    // optionName, option. The server reads them in the same order, so changing the
                    // order silently corrupts the call.
                    outputStream.write_value(packageName, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                    outputStream.write_value(locale, (class$java$util$Locale == null ? (class$java$util$Locale = _ControlCenterEJB_Stub.class$("java.util.Locale")) : class$java$util$Locale));
                    outputStream.write_value(optionName, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                    outputStream.write_value(option, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                    // inputStream is set here so that the finally block releases the reply stream.
                    // It stays null when _invoke throws before returning.
                    inputStream = (InputStream) _invoke(outputStream);
                    return (ControlCenterPackage) inputStream.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterPackage == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")) : class$com$unify$nxj$controlcenter$data$ControlCenterPackage);
                } catch (ApplicationException applicationException) {
                    // The reply carries a remote exception identified by its repository id
                    inputStream = (InputStream) applicationException.getInputStream();
                    // The first item in an application-exception reply is the repository id
                    // string. The exception value follows it and is only read once the id is
                    // matched.
                    String id = inputStream.read_string();
                    // Repository ids use the "Ex" form of the class names. They must match the ids
                    // the server writes exactly, or the exception falls through to
                    // UnexpectedException.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
                    }
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    // An id not declared by this operation becomes UnexpectedException, a
                    // RemoteException subtype, carrying the raw id.
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    // RemarshalException means the ORB wants the request sent again, for example
                    // after a location forward. The whole call is re-entered, local check
                    // included.
                    return createPackageRedeploymentOptions(packageName, locale, optionName, option);
                } finally {
                    // _releaseReply accepts null, which covers the paths where no reply stream was
                    // obtained.
                    _releaseReply(inputStream);
                }
            } catch (SystemException systemException) {
                // CORBA system exceptions are mapped to their RMI equivalents, such as
                // RemoteException subtypes.
                throw Util.mapSystemException(systemException);
            }
        } catch (Throwable undeclared$) {
            // Last-resort handler. rethrow$ is expected to pass on the declared exceptions and
            // wrap anything else. Everything thrown above, including the declared exceptions,
            // passes through here.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same two-path structure as above, with a void result and AlreadyExists in place of NotFound.
     */
    @Override
    public void createUserControlCenterProfile(String userPrincipal, ControlCenterProfile profile) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
        try {
            if (Util.isLocal(this)) {
                // The mangled name encodes the parameter types because the operation is
                // overloaded. Local preinvoke and the remote request must use the same string.
                ServantObject servantObject = _servant_preinvoke("createUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
                if (servantObject == null) {
                    // The method restarts when no local servant is available, as in the first
                    // method.
                    createUserControlCenterProfile(userPrincipal, profile);
                    return;
                }
                try {
                    // userPrincipal and profile are copied together so that references shared
                    // between them keep their identity.
                    Object[] objectArray = Util.copyObjects(new Object[]{userPrincipal, profile}, _orb());
                    String string = (String) objectArray[0];
                    ControlCenterProfile controlCenterProfile = (ControlCenterProfile) objectArray[1];
                    ((ControlCenterEJB) servantObject.servant).createUserControlCenterProfile(string, controlCenterProfile);
                    return;
                } catch (Throwable throwable) {
                    Throwable throwable2 = (Throwable) Util.copyObject(throwable, _orb());
                    if (throwable2 instanceof ControlCenterException) {
                        throw (ControlCenterException) throwable2;
                    }
                    if (throwable2 instanceof ControlCenterResourceAlreadyExistsException) {
                        throw (ControlCenterResourceAlreadyExistsException) throwable2;
                    }
                    if (throwable2 instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException) throwable2;
                    }
                    throw Util.wrapException(throwable2);
                } finally {
                    _servant_postinvoke(servantObject);
                }
            }
            try {
                InputStream inputStream = null;
                try {
                    OutputStream outputStream = (OutputStream) _request("createUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
                    outputStream.write_value(userPrincipal, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                    outputStream.write_value(profile, (class$com$unify$nxj$controlcenter$data$ControlCenterProfile == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")) : class$com$unify$nxj$controlcenter$data$ControlCenterProfile));
                    // The void reply is not read. inputStream stays null, so the finally block
                    // releases nothing on success.
                    _invoke(outputStream);
                } catch (ApplicationException applicationException) {
                    // The reply carries a remote exception identified by its repository id
                    inputStream = (InputStream) applicationException.getInputStream();
                    String id = inputStream.read_string();
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    // This operation declares AlreadyExists rather than NotFound. Its id list must
                    // track the method's throws clause.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException);
                    }
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    }
                    throw new UnexpectedException(id);
                } catch (RemarshalException remarshalException) {
                    // The request is re-sent in full after a remarshal.
                    createUserControlCenterProfile(userPrincipal, profile);
                    return;
                } finally {
                    _releaseReply(inputStream);
                }
            } catch (SystemException systemException) {
                throw Util.mapSystemException(systemException);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	@Override
	public void createUserControlCenterProfile(String newProfileName,
			String newProfileDisplayName,
			com.torrovo.nxj.controlcenter.data.ControlCenterProfile controlCenterProfile)
			throws java.rmi.RemoteException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		// Remote targets are reached by marshalling a request. A target in the same ORB takes the
		// direct servant path below.
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					// The operation name carries the mangled parameter types, so it must match the
					// name the server side dispatches on. A plain name here would not select this
					// signature.
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("createUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
					_out.write_value(newProfileName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(newProfileDisplayName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(controlCenterProfile, (class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));         
					// A user exception from the server arrives as ApplicationException, and a
					// forward request arrives as RemarshalException; the handlers below deal with
					// each.
					_invoke(_out);
					return;

				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) _ex
							.getInputStream();
					// The reply body for a user exception starts with its repository id. The value
					// can only be read after the id has chosen the expected class.
					String _id = _in.read_string();
					// Each id maps to exactly one declared checked exception. An id not listed
					// here ends in UnexpectedException, so a new exception type added to the
					// interface needs a branch here too.
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));

					} else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));

					} else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));

					} else {
						// An unknown id surfaces as a RemoteException subtype, which keeps it
						// within the method's throws clause.
						throw new UnexpectedException(_id);
					}

				} catch (org.omg.CORBA.portable.RemarshalException _rm) {
					// The ORB asked for the request to be sent again, for example after a forward
					// to another target, so the whole call is repeated. Each repeat opens a new
					// request.
					createUserControlCenterProfile(newProfileName,
							newProfileDisplayName, controlCenterProfile);

				} finally {
					// Runs on every path, including the normal return and all thrown exceptions.
					// On the normal path _in is still null.
					_releaseReply(_in);
				}

			} catch (org.omg.CORBA.SystemException _ex) {
				// CORBA system exceptions are turned into RemoteException subtypes, so callers see
				// only RMI types.
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			// Local call: invoke the servant directly with copies of the arguments.
			org.omg.CORBA.portable.ServantObject _So = _servant_preinvoke(
					"createUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
					(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			// No servant was available for a direct call, so the whole method is run again.
			// isLocal is checked anew on that pass.
			if (_So == null) {
				createUserControlCenterProfile(newProfileName,
						newProfileDisplayName, controlCenterProfile);
				return;
			}
			try {
				// Arguments are copied through the ORB to keep pass-by-value semantics on a local
				// call. The servant must never see the caller's own objects.
				Object[] _args = javax.rmi.CORBA.Util.copyObjects(new Object[] { newProfileName,
								newProfileDisplayName, controlCenterProfile }, _orb());

				String _arg0 = (String) _args[0];
				String _arg1 = (String) _args[1];
				com.torrovo.nxj.controlcenter.data.ControlCenterProfile _arg2 = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) _args[2];

				com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB _self = (com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _So.servant;
				_self.createUserControlCenterProfile(_arg0, _arg1, _arg2);
				return;

			} catch (Throwable _ex) {
				// The exception is copied for the same reason, so the caller cannot share state
				// with the servant. The checks that follow use the copy's type.
				Throwable _exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb());
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
				}
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) _exCopy;
				}
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exCopy;
				}
				// Anything not declared by the interface, including runtime errors, is wrapped
				// into a form the method's throws clause allows.
				throw javax.rmi.CORBA.Util.wrapException(_exCopy);

			} finally {
				// Must pair with _servant_preinvoke on every path once a servant was obtained.
				_servant_postinvoke(_So);
			}
		}
	}

	@Override
	public void deployApplicationPackage(String profileName,
			java.util.Locale deviceLocale, String applicationPath,
			com.torrovo.nxj.controlcenter.data.ControlCenterPackage controlCenterPackage)
			throws java.rmi.RemoteException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					// This operation is sent under its bare name, unlike the profile-creation call
					// whose name carries its parameter types.
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("deployApplicationPackage", true);
					_out.write_value(profileName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(deviceLocale, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));         
					_out.write_value(applicationPath, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(controlCenterPackage, (class$com$unify$nxj$controlcenter$data$ControlCenterPackage != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterPackage : (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")));         
					_invoke(_out);
					return;

				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) _ex
							.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));

					} else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));

					} else {
						throw new UnexpectedException(_id);
					}

				} catch (org.omg.CORBA.portable.RemarshalException _rm) {
					deployApplicationPackage(profileName, deviceLocale,
							applicationPath, controlCenterPackage);

				} finally {
					_releaseReply(_in);
				}

			} catch (org.omg.CORBA.SystemException _ex) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			// Local call: invoke the servant directly with copies of the arguments.
			org.omg.CORBA.portable.ServantObject _So = _servant_preinvoke(
					"deployApplicationPackage",
					(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_So == null) {
				deployApplicationPackage(profileName, deviceLocale,
						applicationPath, controlCenterPackage);
				return;
			}
			try {
				Object[] _args = javax.rmi.CORBA.Util.copyObjects(new Object[] { profileName,
								deviceLocale, applicationPath,
								controlCenterPackage }, _orb());

				String _arg0 = (String) _args[0];
				java.util.Locale _arg1 = (java.util.Locale) _args[1];
				String _arg2 = (String) _args[2];
				com.torrovo.nxj.controlcenter.data.ControlCenterPackage _arg3 = (com.torrovo.nxj.controlcenter.data.ControlCenterPackage) _args[3];

				com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB _self = (com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _So.servant;
				_self.deployApplicationPackage(_arg0, _arg1, _arg2, _arg3);
				return;

			} catch (Throwable _ex) {
				// The local path rethrows the same two declared exceptions that the remote path
				// maps.
				Throwable _exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb());
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
				}
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exCopy;
				}
				throw javax.rmi.CORBA.Util.wrapException(_exCopy);

			} finally {
				_servant_postinvoke(_So);
			}
		}
	}

	@Override
	public void deploymentFileWriteBytes(String handle, java.util.Locale deviceLocale,
			String fileName, byte[] data, int offset, int length)
			throws java.rmi.RemoteException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException,
			java.io.IOException {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("deploymentFileWriteBytes", true);
					_out.write_value(handle, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(deviceLocale, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));         
					_out.write_value(fileName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					// The byte array travels as a value type under the "[B" class, so the receiver
					// gets the entire array, not just the offset..length slice; offset and length
					// go as separate fields and index into that full array on the far side.
					_out.write_value(cast_array(data), (array$B != null) ? array$B : (array$B = class$("[B")));         
					// An IDL long is 32 bits, matching Java int, so offset and length cross the
					// wire without widening or truncation.
					_out.write_long(offset);
					_out.write_long(length);
					_invoke(_out);
					return;

				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) _ex
							.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));

					} else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));

					} else if (_id.equals("IDL:java/io/IOEx:1.0")) {
						throw (java.io.IOException) _in.read_value((class$java$io$IOException != null) ? class$java$io$IOException : (class$java$io$IOException = class$("java.io.IOException")));

					} else {
						throw new UnexpectedException(_id);
					}

				} catch (org.omg.CORBA.portable.RemarshalException _rm) {
					deploymentFileWriteBytes(handle, deviceLocale,
							fileName, data, offset, length);

				} finally {
					_releaseReply(_in);
				}

			} catch (org.omg.CORBA.SystemException _ex) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			// Local call: invoke the servant directly with copies of the arguments.
			org.omg.CORBA.portable.ServantObject _So = _servant_preinvoke(
					"deploymentFileWriteBytes",
					(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_So == null) {
				deploymentFileWriteBytes(handle, deviceLocale,
						fileName, data, offset, length);
				return;
			}
			try {
				// Only the object arguments are copied; offset and length are primitives and reach
				// the servant as they are. The byte array is copied, so the servant cannot change
				// the caller's buffer, and the caller's later edits do not reach the servant.
				Object[] _args = javax.rmi.CORBA.Util.copyObjects(new Object[] { handle, deviceLocale,
								fileName, data }, _orb());

				String _arg0 = (String) _args[0];
				java.util.Locale _arg1 = (java.util.Locale) _args[1];
				String _arg2 = (String) _args[2];
				byte[] _arg3 = (byte[]) _args[3];

				com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB _self = (com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _So.servant;
				_self.deploymentFileWriteBytes(_arg0, _arg1, _arg2, _arg3, offset, length);
				return;

			} catch (Throwable _ex) {
				Throwable _exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb());
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
				}
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exCopy;
				}
				// This check is needed only because this method declares IOException.
				if (_exCopy instanceof java.io.IOException) {
					throw (java.io.IOException) _exCopy;
				}
				throw javax.rmi.CORBA.Util.wrapException(_exCopy);

			} finally {
				_servant_postinvoke(_So);
			}
		}
	}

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
        return ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).getCodeSourceLocation(__arg0);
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
        return (java.lang.String)_in.read_value(class$java$lang$String != null
            ? class$java$lang$String
            : (class$java$lang$String = class$("java.lang.String")));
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
        return (com.torrovo.nxj.controlcenter.data.ControlCenterDefaults)_in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null
            ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults
            : (class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$("com.torrovo.nxj.controlcenter.data.ControlCenterDefaults")));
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

	public ControlCenterJASCredentials getControlCenterJASCredentials(
			String name, Locale locale) throws RemoteException,
			ControlCenterException, ControlCenterLockTimeoutException {
		try {
			if(!Util.isLocal(this)){
				try{
					InputStream in = null;
					try{
						// The true argument means a reply is expected. Arguments must be written
						// in the same order and with the same types that the server skeleton reads
						// them.
						OutputStream out = (OutputStream)this._request("getControlCenterJASCredentials", true);
						out.write_value(name,class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
						out.write_value(locale,class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale")));
						in = (InputStream)this._invoke(out);
						return (ControlCenterJASCredentials)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null?class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials:(class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$("com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials")));
					}catch(ApplicationException e){
						in = (InputStream)e.getInputStream();
						// A user exception reply starts with the repository ID string. The ID
						// chooses the Java exception type to read next. These IDs must match the
						// server's mapping exactly, or every such error becomes an
						// UnexpectedException.
						String id = in.read_string();
						if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						else
							if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
								throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
							else
								throw new UnexpectedException(id);
					}catch(RemarshalException e){
						// The ORB asks for the request to be marshalled again, for example after a
						// location forward. Retrying by recursion starts over from the isLocal
						// check, and there is no limit on the number of retries.
						return getControlCenterJASCredentials(name,locale);
					} finally {
						// Runs on success, on exception and on retry. in is still null if _invoke
						// failed before a reply arrived, and the ORB's _releaseReply accepts that.
						this._releaseReply(in);
					}
				}catch(SystemException e){
					// ORB system exceptions such as COMM_FAILURE are turned into RemoteException
					// subclasses, which keeps the RMI contract.
					throw Util.mapSystemException(e);
				}
			}
			else{
				ServantObject so = this._servant_preinvoke("getControlCenterJASCredentials", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				// _servant_preinvoke returns null when the servant cannot be used locally. The
				// call is then repeated and goes through isLocal again.
				if(so == null){
					return getControlCenterJASCredentials(name,locale);
				}else{
					try{
						// Arguments and results are copied through the ORB so that the local call
						// keeps RMI's pass-by-value rules. Without the copy, caller and servant
						// would share mutable objects such as the Locale holder data.
						Object _args[] = Util.copyObjects(new Object[]{name, locale}, this._orb());
						Object _result = ((ControlCenterEJB)so.servant).getControlCenterJASCredentials((String)_args[0],(Locale)_args[1]);
						return (ControlCenterJASCredentials)Util.copyObject(_result, this._orb());
					}catch(Throwable ex){
						// The exception is copied for the same reason. Declared types are rethrown
						// as themselves, and the first matching instanceof wins, so reordering
						// these checks can change which type the caller sees.
						Object ex2 = Util.copyObject(ex, this._orb());
						if(ex2 instanceof ControlCenterException)
							throw (ControlCenterException)ex2;
						else
							if(ex2 instanceof ControlCenterLockTimeoutException)
								throw (ControlCenterLockTimeoutException)ex2;
							else
								throw Util.wrapException((Throwable)ex2);
					}finally{
						// Must pair with every non-null preinvoke, even when the servant throws.
						this._servant_postinvoke(so);
					}
				}
			}
		} catch(Throwable ex){
			// Every Throwable from either path ends here, including the checked exceptions
			// declared on the method. Whatever rethrow$ does decides what callers really see.
			throw _ControlCenterEJB_Stub.<RuntimeException>rethrow$(ex);
		}
	}

	public ControlCenterLocaleMap getControlCenterLocaleMap(String name,
			Locale locale) throws RemoteException, ControlCenterException,
			ControlCenterLockTimeoutException {
		try {
			if(!Util.isLocal(this)){
				try{
					InputStream in = null;
					try{
						// The call follows the same protocol as getControlCenterJASCredentials.
						// Only the operation name and the result type differ.
						OutputStream out = (OutputStream)this._request("getControlCenterLocaleMap", true);
						out.write_value(name,class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
						out.write_value(locale,class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale")));
						in = (InputStream)this._invoke(out);
						return (ControlCenterLocaleMap)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null?class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap:(class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
					}catch(ApplicationException e){
						in = (InputStream)e.getInputStream();
						String id = in.read_string();
						// Only ControlCenterException and ControlCenterLockTimeoutException are
						// recognised here. Any other ID is reported as an UnexpectedException that
						// carries the ID.
						if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						else
							if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
								throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
							else
								throw new UnexpectedException(id);
					}catch(RemarshalException e){
						// Retries after a RemarshalException by calling itself again, with no
						// bound on the number of attempts.
						return getControlCenterLocaleMap(name,locale);
					} finally {
						this._releaseReply(in);
					}
				}catch(SystemException e){
					throw Util.mapSystemException(e);
				}
			}
			else{
				// The operation name passed here must match the servant method invoked below.
				ServantObject so = this._servant_preinvoke("getControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if(so == null){
					return getControlCenterLocaleMap(name,locale);
				}else{
					try{
						// Copies the arguments so the local call keeps pass-by-value behaviour.
						Object _args[] = Util.copyObjects(new Object[]{name, locale}, this._orb());
						Object _result = ((ControlCenterEJB)so.servant).getControlCenterLocaleMap((String)_args[0],(Locale)_args[1]);
						return (ControlCenterLocaleMap)Util.copyObject(_result, this._orb());
					}catch(Throwable ex){
						Object ex2 = Util.copyObject(ex, this._orb());
						if(ex2 instanceof ControlCenterException)
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)ex2;
						else
							if(ex2 instanceof ControlCenterLockTimeoutException)
								throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)ex2;
							else
								throw Util.wrapException((Throwable)ex2);
					}finally{
						this._servant_postinvoke(so);
					}
				}
			}
		} catch(Throwable ex){
			throw _ControlCenterEJB_Stub.<RuntimeException>rethrow$(ex);
		}
	}

	/**
	 * Takes three arguments and can also report ControlCenterResourceNotFoundException.
	 */
	public ControlCenterMenu getControlCenterMenu(String name, Locale locale, String menuName)
			throws RemoteException, ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException {
		try {
			if(!Util.isLocal(this)){
				try{
					InputStream in = null;
					try{
						OutputStream out = (OutputStream)this._request("getControlCenterMenu", true);
						out.write_value(name,class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
						out.write_value(locale,class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale")));
						// menuName is written last, after locale, in the order the server reads
						// it.
						out.write_value(menuName,class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
						in = (InputStream)this._invoke(out);
						return (ControlCenterMenu)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null?class$com$unify$nxj$controlcenter$data$ControlCenterMenu:(class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
					}catch(ApplicationException e){
						in = (InputStream)e.getInputStream();
						String id = in.read_string();
						// The three repository IDs are tested one after another. An unmatched ID
						// becomes an UnexpectedException.
						if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						else
							if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
								throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
							else
								if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
									throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
								else
									throw new UnexpectedException(id);
					}catch(RemarshalException e){
						return getControlCenterMenu(name,locale,menuName);
					} finally {
						this._releaseReply(in);
					}
				}catch(SystemException e){
					throw Util.mapSystemException(e);
				}
			}
			else{
				ServantObject so = this._servant_preinvoke("getControlCenterMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if(so == null){
					return getControlCenterMenu(name,locale,menuName);
				}else{
					try{
						// All three arguments are copied together in one call, so objects shared
						// between them stay shared in the copy.
						Object _args[] = Util.copyObjects(new Object[]{name, locale, menuName}, this._orb());
						Object _result = ((ControlCenterEJB)so.servant).getControlCenterMenu((String)_args[0],(Locale)_args[1],(String)_args[2]);
						return (ControlCenterMenu)Util.copyObject(_result, this._orb());
					}catch(Throwable ex){
						Object ex2 = Util.copyObject(ex, this._orb());
						// The first instanceof that matches decides which exception type is
						// rethrown.
						if(ex2 instanceof ControlCenterException)
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)ex2;
						else
							if(ex2 instanceof ControlCenterResourceNotFoundException)
								throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)ex2;
							else
								if(ex2 instanceof ControlCenterLockTimeoutException)
									throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)ex2;
								else
									throw Util.wrapException((Throwable)ex2);
					}finally{
						this._servant_postinvoke(so);
					}
				}
			}
		} catch(Throwable ex){
			throw _ControlCenterEJB_Stub.<RuntimeException>rethrow$(ex);
		}
	}

    /**
     * Sends applicationModule and locale in that order; the server reads them in the same order,
     * so swapping the two write_value calls would corrupt the request.
     */
    @Override
    public NameValuePair[] getControlCenterMenuList(final String applicationModule,
        final Locale locale) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
        try {
            // Not local: marshal over the wire. Local: fall through to the servant path below.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // The second argument asks for a reply, so _invoke waits for the result or
                        // an exception.
                        final OutputStream out = (OutputStream)this._request("getControlCenterMenuList", true);
                        out.write_value(applicationModule,
                            _ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale,
                            _ControlCenterEJB_Stub.class$java$util$Locale != null ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        in = (InputStream)this._invoke(out);
                        // The reply is read as a NameValuePair array; a null array written by the
                        // server comes back as null.
                        return (NameValuePair[])in.read_value(_ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair != null ? _ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair : (_ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream)appEx.getInputStream();
                        // A user exception reply starts with its repository id; the value that
                        // follows can only be read once the id tells which class to read it as.
                        final String id = in.read_string();
                        // Ids are compared exactly, including the ":1.0" suffix; an id with
                        // another version is not matched and ends as UnexpectedException.
                        if (!id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                throw (ControlCenterLockTimeoutException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                            }
                            // Any id not declared by this method is surfaced as
                            // UnexpectedException carrying the id, never as a checked exception.
                            throw new UnexpectedException(id);
                        }
                        throw (ControlCenterException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException rm) {
                        // the ORB asks for the request to be sent again
                        return this.getControlCenterMenuList(applicationModule, locale);
                    }
                    finally {
                        // Runs on every exit, including the remarshal retry and thrown exceptions;
                        // in stays null when _request or _invoke fails, and the release still
                        // runs.
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    // ORB system exceptions become their RemoteException form so callers only see
                    // the declared RMI types.
                    throw Util.mapSystemException(sysEx);
                }
            }
            // Null means the ORB will not allow a direct local call at this moment; the method
            // then calls itself again, which re-checks isLocal and may take the remote path.
            final ServantObject so = this._servant_preinvoke("getControlCenterMenuList", _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                return this.getControlCenterMenuList(applicationModule, locale);
            }
            try {
                // Arguments are copied together in one call so that shared references among them
                // stay shared in the copies, and the servant can't alter the caller's objects.
                final Object[] value = Util.copyObjects(new Object[] { applicationModule, locale }, this._orb());
                return (NameValuePair[])Util.copyObject(((ControlCenterEJB)so.servant).getControlCenterMenuList((String)value[0], (Locale)value[1]), this._orb());
            }
            catch (Throwable thrown) {
                // The exception is copied first so the caller gets no object shared with the
                // servant; the instanceof checks then test the copy.
                final Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                if (copied instanceof ControlCenterException) {
                    throw (ControlCenterException)copied;
                }
                if (copied instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)copied;
                }
                // Undeclared exceptions, including unchecked ones, are wrapped or mapped by the
                // ORB utility before leaving.
                throw Util.wrapException(copied);
            }
            finally {
                // Must pair with every successful _servant_preinvoke, or the ORB keeps the servant
                // reserved.
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            // Last catch for any Throwable; rethrow$ passes it on, so checked exceptions declared
            // above still reach the caller unchanged.
            throw rethrow$(undeclared);
        }
    }

    /**
     * Same call pattern as getControlCenterMenuList, with ControlCenterLicenseException as an
     * extra declared outcome.
     */
    @Override
    public NameValuePair[] getControlCenterPackageList(final String applicationModule,
        final Locale locale) throws RemoteException, ControlCenterException, ControlCenterLicenseException, ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        final OutputStream out = (OutputStream)this._request("getControlCenterPackageList", true);
                        out.write_value(applicationModule,
                            _ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale,
                            _ControlCenterEJB_Stub.class$java$util$Locale != null ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        in = (InputStream)this._invoke(out);
                        return (NameValuePair[])in.read_value(_ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair != null ? _ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair : (_ControlCenterEJB_Stub.array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream)appEx.getInputStream();
                        final String id = in.read_string();
                        if (!id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            // License and lock-timeout ids are tested separately; an id matching
                            // neither falls through to UnexpectedException.
                            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
                                throw (ControlCenterLicenseException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
                            }
                            if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                throw (ControlCenterLockTimeoutException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                            }
                            throw new UnexpectedException(id);
                        }
                        throw (ControlCenterException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException rm) {
                        // the ORB asks for the request to be sent again
                        return this.getControlCenterPackageList(applicationModule, locale);
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
            }
            final ServantObject so = this._servant_preinvoke("getControlCenterPackageList", _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                return this.getControlCenterPackageList(applicationModule, locale);
            }
            try {
                final Object[] value = Util.copyObjects(new Object[] { applicationModule, locale }, this._orb());
                return (NameValuePair[])Util.copyObject(((ControlCenterEJB)so.servant).getControlCenterPackageList((String)value[0], (Locale)value[1]), this._orb());
            }
            catch (Throwable thrown) {
                // The copied exception is tested in the declared order; a subclass of
                // ControlCenterException, if any, is thrown by the first check.
                final Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                if (copied instanceof ControlCenterException) {
                    throw (ControlCenterException)copied;
                }
                if (copied instanceof ControlCenterLicenseException) {
                    throw (ControlCenterLicenseException)copied;
                }
                if (copied instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)copied;
                }
                throw Util.wrapException(copied);
            }
            finally {
                // Releases the servant reserved by the preinvoke above, also when the call threw.
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * Three arguments written in order applicationModule, nxjUserIdentity, locale; both strings
     * use the same cached String class.
     */
    @Override
    public NXJRole getControlCenterRole(final String applicationModule, final String nxjUserIdentity,
        final Locale locale) throws RemoteException, ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        final OutputStream out = (OutputStream)this._request("getControlCenterRole", true);
                        out.write_value(applicationModule,
                            _ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        out.write_value(nxjUserIdentity,
                            _ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale, _ControlCenterEJB_Stub.class$java$util$Locale != null ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        in = (InputStream)this._invoke(out);
                        return (NXJRole)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$pub$NXJRole != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$pub$NXJRole : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$pub$NXJRole = class$("com.torrovo.nxj.controlcenter.pub.NXJRole")));
                    }
                    catch (ApplicationException appEx) {
                        in = (InputStream)appEx.getInputStream();
                        final String id = in.read_string();
                        // Only ControlCenterException is declared here, so every other user
                        // exception id becomes UnexpectedException.
                        if (!id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw new UnexpectedException(id);
                        }
                        throw (ControlCenterException)in.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException rm) {
                        // the ORB asks for the request to be sent again
                        return this.getControlCenterRole(applicationModule, nxjUserIdentity, locale);
                    }
                    finally {
                        this._releaseReply(in);
                    }
                }
                catch (SystemException sysEx) {
                    throw Util.mapSystemException(sysEx);
                }
            }
            // Null again leads to a fresh call of this method, which chooses between remote and
            // local anew.
            final ServantObject so = this._servant_preinvoke("getControlCenterRole", _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                return this.getControlCenterRole(applicationModule, nxjUserIdentity, locale);
            }
            try {
                // Copying the three arguments in one array keeps aliasing between the two strings
                // and the locale as the caller had it.
                final Object[] value = Util.copyObjects(new Object[] { applicationModule, nxjUserIdentity, locale }, this._orb());
                return (NXJRole)Util.copyObject(((ControlCenterEJB)so.servant).getControlCenterRole((String)value[0], (String)value[1], (Locale)value[2]), this._orb());
            }
            catch (Throwable thrown) {
                final Throwable copied = (Throwable)Util.copyObject(thrown, this._orb());
                if (copied instanceof ControlCenterException) {
                    throw (ControlCenterException)copied;
                }
                // Anything but ControlCenterException leaves through the ORB wrapping rather than
                // as itself.
                throw Util.wrapException(copied);
            }
            finally {
                this._servant_postinvoke(so);
            }
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

	/**
     * This call is an RMI/CORBA call. 
     */
    public com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource(java.lang.String name, java.util.Locale locale)  throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                try {
                org.omg.CORBA_2_3.portable.InputStream _in_ = null;
                try {
                org.omg.CORBA_2_3.portable.OutputStream _out_ = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDataSource",true);
                // Each argument is written as a value type with its declared class, in the same
                // order as the parameters, because the server reads them back in that order.
                _out_.write_value(name,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out_.write_value(locale,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out_);
                // The reply value is read as the declared return type. The cast relies on the
                // server sending that type.
                return (com.torrovo.nxj.datasource.DataSourceDescriptor)_in_.read_value(class$com$unify$nxj$datasource$DataSourceDescriptor != null ? class$com$unify$nxj$datasource$DataSourceDescriptor : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));
            }
            catch(org.omg.CORBA.portable.ApplicationException _ex_) {
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_ex_.getInputStream();
                // An application exception reply starts with the repository id of the exception.
                // The id must be read before the exception value, because it selects which class
                // the value is read as.
                java.lang.String _id = _in_.read_string();
                // The ids here use the shortened "Ex" form, not the Java class names, so they must
                // match what the server writes exactly. Any id not listed becomes an
                // UnexpectedException carrying that id.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException"))); }
else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))); }
else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))); }
                else {
                throw new java.rmi.UnexpectedException(_id);
                }
            }
            catch(org.omg.CORBA.portable.RemarshalException _ex_) {
                // the request has to be sent again
                return getDataSource(name,locale);
            }
            finally {
                // This runs on every exit from the remote branch, including success, application
                // exceptions and remarshal. It releases the reply stream, which stays null if
                // _invoke never returned.
                _releaseReply(_in_);
            }
                } catch (org.omg.CORBA.SystemException _sys_ex_) {
                    // CORBA system exceptions from the remote path are turned into their RMI
                    // equivalents, for example RemoteException subclasses.
                    throw Util.mapSystemException(_sys_ex_);
                }
            } else {
org.omg.CORBA.portable.ServantObject _so_ = _servant_preinvoke(  "getDataSource"  , class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object means the local dispatch cannot be used for this call, so the
            // method starts over and Util.isLocal is evaluated again. This recursion has no depth
            // limit, so it ends only when a later attempt takes the remote branch or gets a
            // servant.
            if( _so_ == null )  return getDataSource(name,locale);
            // co-located servant: arguments and results are passed as copies
            try {
            java.lang.Object _arg_copy_ = null;
            // Arguments are copied through the ORB so that the co-located servant cannot change
            // the caller's objects, keeping the same pass-by-value rules as a remote call. Both
            // arguments go in one copyObjects call, so any sharing between them is kept in the
            // copies.
            java.lang.Object[] _args_copy_ = Util.copyObjects(new Object[] {name,locale}, _orb());
            name = (java.lang.String)_args_copy_[0];
            locale = (java.util.Locale)_args_copy_[1];            com.torrovo.nxj.datasource.DataSourceDescriptor _result  = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so_.servant)
                .getDataSource(name,locale);
            _arg_copy_ = (java.lang.Object) _result;
            // The result is copied for the same reason, so that the caller and the servant never
            // share one instance.
            return (com.torrovo.nxj.datasource.DataSourceDescriptor)Util.copyObject(_arg_copy_, _orb());
            }
            catch(java.lang.Throwable _ex_mine_) {
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object) _ex_mine_;
            // The thrown exception is copied before it is checked, so only the copy is ever thrown
            // to the caller. Declared exception types are rethrown as they are. Anything else is
            // wrapped by Util.wrapException.
            java.lang.Throwable _ex_copy_ = (java.lang.Throwable)Util.copyObject(_arg_copy_, _orb());
            if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)_ex_copy_;
else if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_ex_copy_;
else if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_ex_copy_;
             throw Util.wrapException(_ex_copy_);
            }
            finally {
            // This is always paired with the _servant_preinvoke above once a servant was obtained,
            // whether the call returns or throws.
            _servant_postinvoke( _so_);
            }
            }
        } catch (java.lang.Throwable undeclared$) {
            // Every throwable from either path passes through rethrow$ before it leaves the
            // method.
            throw rethrow$(undeclared$);
        }
    }

	/**
     * This call is an RMI/CORBA call. 
     */
    public java.lang.String[] getDataSourceNames(java.util.Locale locale)  throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                try {
                org.omg.CORBA_2_3.portable.InputStream _in_ = null;
                try {
                org.omg.CORBA_2_3.portable.OutputStream _out_ = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDataSourceNames",true);
                _out_.write_value(locale,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out_);
                // The array is read using the String[] class descriptor, so the reply must carry a
                // String array.
                java.lang.String[] result = (java.lang.String[])_in_.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                return result;
            }
            catch(org.omg.CORBA.portable.ApplicationException _ex_) {
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_ex_.getInputStream();
                java.lang.String _id = _in_.read_string();
                // This method declares only ControlCenterException, so every other id becomes an
                // UnexpectedException.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))); }
                else {
                throw new java.rmi.UnexpectedException(_id);
                }
            }
            catch(org.omg.CORBA.portable.RemarshalException _ex_) {
                // the request has to be sent again
                return getDataSourceNames(locale);
            }
            finally {
                _releaseReply(_in_);
            }
                } catch (org.omg.CORBA.SystemException _sys_ex_) {
                    throw Util.mapSystemException(_sys_ex_);
                }
            } else {
org.omg.CORBA.portable.ServantObject _so_ = _servant_preinvoke(  "getDataSourceNames"  , class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object means the method starts over and decides again between the
            // remote and local paths, with no limit on how many times.
            if( _so_ == null )  return getDataSourceNames(locale);
            // co-located servant: arguments and results are passed as copies
            try {
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object)locale;
            // A single argument is copied on its own with copyObject, so the servant gets a copy
            // of the locale and not the caller's instance.
            locale = (java.util.Locale)Util.copyObject(_arg_copy_, _orb());
            java.lang.String[] _result  = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so_.servant)
                .getDataSourceNames(locale);
            _arg_copy_ = (java.lang.Object) _result;
            // The returned array is copied so that changes made by the caller do not reach the
            // servant's array.
            return (java.lang.String[])Util.copyObject(_arg_copy_, _orb());
            }
            catch(java.lang.Throwable _ex_mine_) {
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object) _ex_mine_;
            // Only ControlCenterException is rethrown as it is. Any other throwable, including
            // runtime errors from the servant, is wrapped.
            java.lang.Throwable _ex_copy_ = (java.lang.Throwable)Util.copyObject(_arg_copy_, _orb());
            if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_ex_copy_;
             throw Util.wrapException(_ex_copy_);
            }
            finally {
            _servant_postinvoke( _so_);
            }
            }
        } catch (java.lang.Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	/**
     * This call is an RMI/CORBA call. 
     */
    public com.torrovo.nxj.controlcenter.data.ControlCenterProfile getDefaultControlCenterProfile(java.lang.String name)  throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                org.omg.CORBA_2_3.portable.InputStream _in_ = null;
                try {
                org.omg.CORBA_2_3.portable.OutputStream _out_ = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDefaultControlCenterProfile",true);
                _out_.write_value(name,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out_);
                return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)_in_.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
            }
            catch(org.omg.CORBA.portable.ApplicationException _ex_) {
                _in_ = (org.omg.CORBA_2_3.portable.InputStream)_ex_.getInputStream();
                java.lang.String _id = _in_.read_string();
                // The ids are compared in order, and the first match decides the class the
                // exception value is read as.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))); }
else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in_.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))); }
                else {
                throw new java.rmi.UnexpectedException(_id);
                }
            }
            catch(org.omg.CORBA.portable.RemarshalException _ex_) {
                // the request has to be sent again
                return getDefaultControlCenterProfile(name);
            }
            finally {
                _releaseReply(_in_);
            }
                } catch (org.omg.CORBA.SystemException _sys_ex_) {
                    throw Util.mapSystemException(_sys_ex_);
                }
            } else {
org.omg.CORBA.portable.ServantObject _so_ = _servant_preinvoke(  "getDefaultControlCenterProfile"  , class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object means the method starts over and chooses again between the
            // remote and local paths, with no limit on how many times.
            if( _so_ == null )  return getDefaultControlCenterProfile(name);
            // co-located servant: the result is passed as a copy
            try {
            // The name argument is passed to the servant without copying. Since String is
            // immutable, the servant cannot change it.
            com.torrovo.nxj.controlcenter.data.ControlCenterProfile _result  = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so_.servant)
                .getDefaultControlCenterProfile(name);
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object) _result;
            // Only the result is copied, so the returned profile is never the servant's own
            // instance.
            return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)Util.copyObject(_arg_copy_, _orb());
            }
            catch(java.lang.Throwable _ex_mine_) {
            java.lang.Object _arg_copy_ = null;
            _arg_copy_ = (java.lang.Object) _ex_mine_;
            java.lang.Throwable _ex_copy_ = (java.lang.Throwable)Util.copyObject(_arg_copy_, _orb());
            // The checks run in order, and a copy that matches more than one type is thrown as the
            // first type it matches.
            if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_ex_copy_;
else if(_ex_copy_ instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_ex_copy_;
             throw Util.wrapException(_ex_copy_);
            }
            finally {
            // This is paired with _servant_preinvoke on every exit from the local call.
            _servant_postinvoke( _so_);
            }
            }
        } catch (java.lang.Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }




  //------------------------------------------------



  public String getDefaultOrganization() throws ControlCenterException, RemoteException {

    if (!Util.isLocal(this)) {
      try {
        InputStream _in = null;
        try {
          // The second argument true asks for a reply, which makes this a two-way request. This
          // method sends no arguments, so nothing is written to _out.
          OutputStream _out = (OutputStream) _request("getDefaultOrganization", true);

          _in = (InputStream) _invoke(_out);
          // The cached Class fields are filled lazily on first use, so later calls skip the class
          // lookup. A race only loads the same Class twice.
          return (String) _in.read_value(class$java$lang$String == null? class$java$lang$String = class$("java.lang.String") : class$java$lang$String);

        } catch (ApplicationException _exception) {
          _in = (InputStream) _exception.getInputStream();
          // In a user-exception reply the repository ID comes first and the exception value
          // follows. The ID must be read before read_value.
          String _id = _in.read_string();


          // The repository ID read from the reply decides which checked exception to rebuild. It
          // must match the ID the server side writes for the exception type exactly, or the error
          // arrives as UnexpectedException.
          if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
            throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null? class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException") : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
          } else
            throw new UnexpectedException(_id);

        } catch (RemarshalException _exception) {
          // A RemarshalException means the ORB asks for the request to be sent again, for example
          // after a location forward. The retry is a plain recursive call, so every retry adds a
          // stack frame; the finally block below still releases this attempt's reply first.
          return getDefaultOrganization();

        } finally {
          // The reply stream is released on every exit, even when _in is still null because
          // _invoke failed or a remarshal happened. Skipping this would leak ORB reply buffers.
          _releaseReply(_in);
        }

      } catch (SystemException _exception) {
        // CORBA system exceptions such as COMM_FAILURE are turned into RemoteException subclasses,
        // so callers only see the exception types in the remote interface.
        throw Util.mapSystemException(_exception);
      }


    } else {
      ServantObject _so = _servant_preinvoke("getDefaultOrganization", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB") : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);

      // A null ServantObject means the local shortcut is not available for this call right now.
      // Calling the method again runs the isLocal test once more, and it can then take the remote
      // path.
      if (_so == null)
        return getDefaultOrganization();

      try {
        return ((ControlCenterEJB) _so.servant).getDefaultOrganization();

      } catch (Throwable _exception) {
          // Even an exception from a local servant is copied through the ORB, so the caller gets
          // the same copy-by-value behaviour as over the wire and cannot share state with the
          // servant's exception object.
          _exception = (Throwable) Util.copyObject(_exception, _orb());
          if (_exception instanceof ControlCenterException)
            throw (ControlCenterException) _exception;
          // Anything that is not a declared checked exception is wrapped by Util.wrapException.
          // Runtime exceptions and errors keep the form an RMI client would see.
          throw Util.wrapException(_exception);

      } finally {
        // _servant_postinvoke must pair with every non-null _servant_preinvoke, even when the
        // servant throws, so the ORB can end the local invocation.
        _servant_postinvoke(_so);
      }
    }

  }


  //------------------------------------------

  public DisplayResponse getDisplayAdminMenu(String  _p0, String  _p1) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {

        if(!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                try {
                    OutputStream _out = (OutputStream)this._request("getDisplayAdminMenu", true);
                    java.io.Serializable arg0 = _p0;
                    // Arguments are written as values in the order the server reads them: _p0
                    // first, then _p1. Null strings are allowed because write_value can encode a
                    // null value.
                    _out.write_value(arg0, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    java.io.Serializable arg1 = _p1;
                    _out.write_value(arg1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _in = (InputStream)this._invoke(_out);
                    return (DisplayResponse)_in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                } catch (ApplicationException _exception) {
                    _in = (InputStream)_exception.getInputStream();
                    String _id = _in.read_string();
                    if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (ControlCenterInvalidSessionException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                    } else {
                        // A user exception whose ID is not listed for this operation is reported
                        // as UnexpectedException carrying that ID.
                        throw new UnexpectedException(_id);
                    }
                } catch (RemarshalException _exception) {
                    return this.getDisplayAdminMenu(_p0, _p1);
                } finally {
                    this._releaseReply(_in);
                }
            } catch (SystemException _exception) {
                throw Util.mapSystemException(_exception);
            }
        } else {
            ServantObject _so = this._servant_preinvoke("getDisplayAdminMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null) {
                return this.getDisplayAdminMenu(_p0, _p1);
            } else {
                try {
                    // The local result is copied with Util.copyObject so the caller never holds
                    // the servant's own DisplayResponse. Changes on either side then stay apart,
                    // as with a remote call.
                    return (DisplayResponse)Util.copyObject(((ControlCenterEJB)_so.servant).getDisplayAdminMenu(_p0, _p1), this._orb());
                } catch (Throwable _exception) {
                    _exception = (Throwable)Util.copyObject(_exception, this._orb());
                    // Declared exception types are checked in the order of the remote branch
                    // above, so both paths throw the same type for the same failure.
                    if(_exception instanceof ControlCenterException) {
                        throw (ControlCenterException)_exception;
                    } else if(_exception instanceof ControlCenterResourceNotFoundException) {
                        throw (ControlCenterResourceNotFoundException)_exception;
                    } else if(_exception instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)_exception;
                    } else if(_exception instanceof ControlCenterInvalidSessionException) {
                        throw (ControlCenterInvalidSessionException)_exception;
                    } else {
                        throw Util.wrapException(_exception);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

    //------------------------------------------

    public DisplayResponse getDisplayControlCenterDefaults(String  _p0) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {

      if(!Util.isLocal(this)) {
        try {
            InputStream _in = null;
            try {
                OutputStream _out = (OutputStream)this._request("getDisplayControlCenterDefaults", true);
                // The single String argument is marshalled as a value before the call is sent.
                java.io.Serializable arg0 = _p0;
                _out.write_value(arg0, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _in = (InputStream)this._invoke(_out);
                return (DisplayResponse)_in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
            } catch (ApplicationException _exception) {
                _in = (InputStream)_exception.getInputStream();
                String _id = _in.read_string();
                if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                } else if(_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                    throw (ControlCenterInvalidSessionException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                } else {
                    throw new UnexpectedException(_id);
                }
            } catch (RemarshalException _exception) {
                return this.getDisplayControlCenterDefaults(_p0);
            } finally {
                this._releaseReply(_in);
            }
        } catch (SystemException _exception) {
            throw Util.mapSystemException(_exception);
        }
        } else {
            // The operation name and the ControlCenterEJB interface class must match the remote
            // request, so the ORB can tell whether the servant supports a local call.
            ServantObject _so = this._servant_preinvoke("getDisplayControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(_so == null) {
                return this.getDisplayControlCenterDefaults(_p0);
            } else {
                try {
                    return (DisplayResponse)Util.copyObject(((ControlCenterEJB)_so.servant).getDisplayControlCenterDefaults(_p0), this._orb());
                } catch (Throwable _exception) {
                    _exception = (Throwable)Util.copyObject(_exception, this._orb());
                    if(_exception instanceof ControlCenterException) {
                        throw (ControlCenterException)_exception;
                    } else if(_exception instanceof ControlCenterLockTimeoutException) {
                        throw (ControlCenterLockTimeoutException)_exception;
                    } else if(_exception instanceof ControlCenterInvalidSessionException) {
                        throw (ControlCenterInvalidSessionException)_exception;
                    } else {
                        throw Util.wrapException(_exception);
                    }
                } finally {
                    this._servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Each remote call marshals the username as a CORBA value, and it may end in one of three
     * declared exceptions. A local call goes straight to the servant, with the result and any
     * exception copied in both cases. Both public methods follow the same shape and differ only in
     * the operation name.
     */
    public DisplayResponse getDisplayControlCenterJASCredentials(String username) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    DisplayResponse response;
                    InputStream $in = null;
                    try {
                        OutputStream $out = (OutputStream)this._request("getDisplayControlCenterJASCredentials", true);
                        $out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        $in = (InputStream)this._invoke($out);
                        DisplayResponse $result = (DisplayResponse)$in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        response = $result;
                    }
                    catch (ApplicationException $ex) {
                        $in = (InputStream)$ex.getInputStream();
                        String _id = $in.read_string();
                        // The repository id read first decides which exception type follows in the
                        // stream. A ControlCenterEx id is tested first and falls through to the
                        // plain ControlCenterException read below. Any id not listed becomes an
                        // UnexpectedException carrying that id, so a new server exception needs a
                        // branch here.
                        if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                throw (ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                            }
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                                throw (ControlCenterInvalidSessionException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                            }
                            throw new UnexpectedException(_id);
                        }
                        throw (ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException remarshalException) {
                        // The ORB raises RemarshalException when the request must be sent again,
                        // for example after a location forward. The whole method is re-entered
                        // with the same username, so it retries for as long as the ORB keeps
                        // asking.
                        return this.getDisplayControlCenterJASCredentials(username);
                    }
                    finally {
                        // The reply stream must be released on every path, including the exception
                        // paths that set $in from the ApplicationException. If no reply arrived,
                        // $in is still null here.
                        this._releaseReply($in);
                    }
                    return response;
                }
                catch (SystemException ex) {
                    // CORBA system exceptions are turned into the matching RMI exceptions so
                    // callers only see RemoteException types.
                    throw Util.mapSystemException(ex);
                }
            }
            ServantObject $so = this._servant_preinvoke("getDisplayControlCenterJASCredentials", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if ($so == null) {
                // A null servant means the local call could not go ahead, so the method calls
                // itself again. Util.isLocal is then checked afresh and may send the call on the
                // remote path.
                return this.getDisplayControlCenterJASCredentials(username);
            }
            try {
                // The result is copied through the ORB so the caller gets value semantics, as it
                // would over the wire. Without the copy, caller and servant would share one
                // mutable DisplayResponse.
                return (DisplayResponse)Util.copyObject(((ControlCenterEJB)$so.servant).getDisplayControlCenterJASCredentials(username), this._orb());
            }
            catch (Throwable $ex) {
                // The exception is copied for the same reason as the result.
                // ControlCenterException is tested first, so if the other two exceptions extend
                // it, they leave through that branch already cast to it.
                Throwable $ex2 = (Throwable)Util.copyObject($ex, this._orb());
                if ($ex2 instanceof ControlCenterException) {
                    throw (ControlCenterException)$ex2;
                }
                if ($ex2 instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)$ex2;
                }
                if ($ex2 instanceof ControlCenterInvalidSessionException) {
                    throw (ControlCenterInvalidSessionException)$ex2;
                }
                // Any other throwable is wrapped by Util, so undeclared checked exceptions do not
                // reach the caller unchanged.
                throw Util.wrapException($ex2);
            }
            finally {
                // This runs whether the servant call returned or threw, which pairs with the
                // successful preinvoke above.
                this._servant_postinvoke($so);
            }
        }
        catch (Throwable undeclared$) {
            // The outer catch passes every throwable to rethrow$, including the declared
            // exceptions thrown above.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This follows the same steps as getDisplayControlCenterJASCredentials, but under the
     * operation name "getDisplayControlCenterLocaleMap". That name must match the server side
     * exactly for both the remote request and the servant lookup.
     */
    public DisplayResponse getDisplayControlCenterLocaleMap(String username) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    DisplayResponse response;
                    InputStream $in = null;
                    try {
                        OutputStream $out = (OutputStream)this._request("getDisplayControlCenterLocaleMap", true);
                        $out.write_value(username, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        $in = (InputStream)this._invoke($out);
                        DisplayResponse $result = (DisplayResponse)$in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                        response = $result;
                    }
                    catch (ApplicationException $ex) {
                        $in = (InputStream)$ex.getInputStream();
                        String _id = $in.read_string();
                        // The exception ids and their order are the same as in the credentials
                        // method, so both lists must change together.
                        if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                                throw (ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                            }
                            if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                                throw (ControlCenterInvalidSessionException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                            }
                            throw new UnexpectedException(_id);
                        }
                        throw (ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    catch (RemarshalException remarshalException) {
                        // The request is sent again when the ORB asks for a remarshal, with no
                        // limit on retries.
                        return this.getDisplayControlCenterLocaleMap(username);
                    }
                    finally {
                        this._releaseReply($in);
                    }
                    return response;
                }
                catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            }
            ServantObject $so = this._servant_preinvoke("getDisplayControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if ($so == null) {
                // As in the credentials method, a null servant leads to a fresh call that checks
                // locality again.
                return this.getDisplayControlCenterLocaleMap(username);
            }
            try {
                // The copy keeps local callers from sharing the servant's DisplayResponse
                // instance.
                return (DisplayResponse)Util.copyObject(((ControlCenterEJB)$so.servant).getDisplayControlCenterLocaleMap(username), this._orb());
            }
            catch (Throwable $ex) {
                Throwable $ex2 = (Throwable)Util.copyObject($ex, this._orb());
                if ($ex2 instanceof ControlCenterException) {
                    throw (ControlCenterException)$ex2;
                }
                if ($ex2 instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)$ex2;
                }
                if ($ex2 instanceof ControlCenterInvalidSessionException) {
                    throw (ControlCenterInvalidSessionException)$ex2;
                }
                throw Util.wrapException($ex2);
            }
            finally {
                this._servant_postinvoke($so);
            }
        }
        catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public DisplayResponse getDisplayEntryPointResourcePath(String session, java.lang.String entryPointServiceMethod1) throws java.rmi.RemoteException, ControlCenterException, ControlCenterInvalidSessionException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException, ControlCenterAuthorizationException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream _in = null;

                    try {
                        // The request name has to match the operation name on the server. Passing
                        // true means a reply is expected.
                        org.omg.CORBA.portable.OutputStream _out = ((ObjectImpl) this)._request("getDisplayEntryPointResourcePath", true);

                        ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value(session, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                        ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value(entryPointServiceMethod1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                        // Arguments are written in the same order the server reads them, session
                        // first. Changing that order breaks the call on the wire.
                        _in = (InputStream) ((ObjectImpl) this)._invoke(_out);


                        // The reply body is a single value of the declared result type. A null
                        // result comes back as null.
                        return (DisplayResponse) _in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                        _in = (InputStream) _ex.getInputStream();

                        // The reply stream starts with the repository id of the exception the
                        // server raised. The id has to be read before the exception value, and it
                        // decides which type is read next.
                        String _id = _in.read_string();

                        // These id strings must match the ids the server writes for each
                        // exception. If the text differs, the exception arrives as an
                        // UnexpectedException instead.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        }

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
                        }

                        // Any id not listed here is reported as an UnexpectedException carrying
                        // that id. It is not cast to a declared type.
                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _exRm) {
                        // A RemarshalException means the ORB wants the request sent again, for
                        // example after a location forward. Retrying by recursion starts a fresh
                        // request; there is no retry limit here.
                        return getDisplayEntryPointResourcePath(session, entryPointServiceMethod1);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    // CORBA system failures such as communication errors are mapped to RMI
                    // exceptions. This keeps the remote path inside the method's RemoteException
                    // contract.
                    throw Util.mapSystemException(_ex);
                }
            } else {
                // The interface class is passed so the ORB can check that the local servant
                // implements the expected type before handing it out.
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("getDisplayEntryPointResourcePath", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

                // A null servant means the local object can no longer be invoked directly. Calling
                // the method again re-checks Util.isLocal, so the call can take the remote path
                // instead.
                if (_so == null) {
                    return getDisplayEntryPointResourcePath(session, entryPointServiceMethod1);
                }

                try {
                    DisplayResponse _result;

                    _result = ((ControlCenterEJB) _so.servant).getDisplayEntryPointResourcePath(session, entryPointServiceMethod1);

                    // The result is copied through the ORB so the caller never shares mutable
                    // state with the servant, giving the same by-value semantics as the remote
                    // path.
                    return (DisplayResponse) Util.copyObject(_result, ((ObjectImpl) this)._orb());
                } catch (Throwable _ex) {
                    // The thrown exception is copied for the same reason before it is dispatched
                    // by type. The copy, not the original, is what reaches the caller.
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());

                    // Only the checked exceptions declared by this method are rethrown as they
                    // are. Anything else goes through Util.wrapException, so the caller sees the
                    // same kinds of failure as on the remote path.
                    if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) _exCopy;
                    } else {
                        throw Util.wrapException(_exCopy);
                    }
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // This catch sits outside both paths, so it sees every exception the method throws,
            // including declared ones. rethrow$ has to pass declared types through and deal with
            // anything else.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method declares only ControlCenterException, so it checks for just that one repository
     * id on the wire and just that one type on the local path.
     */
    public DisplayResponse getDisplayGeneralProperties(String session) throws ControlCenterException, java.rmi.RemoteException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream _in = null;

                    try {
                        org.omg.CORBA.portable.OutputStream _out = ((ObjectImpl) this)._request("getDisplayGeneralProperties", true);

                        ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value(session, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                        // The single session argument is marshalled before invoking. The server
                        // must read exactly one value for this operation.
                        _in = (InputStream) ((ObjectImpl) this)._invoke(_out);


                        return (DisplayResponse) _in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                        _in = (InputStream) _ex.getInputStream();

                        String _id = _in.read_string();

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _exRm) {
                        // This is the remarshal retry, the same as in the other methods. It sends
                        // a new request with the same session argument.
                        return getDisplayGeneralProperties(session);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    throw Util.mapSystemException(_ex);
                }
            } else {
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("getDisplayGeneralProperties", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

                if (_so == null) {
                    // No servant was obtained, so the method is called again to re-evaluate
                    // whether the target is local or remote.
                    return getDisplayGeneralProperties(session);
                }

                try {
                    DisplayResponse _result;

                    _result = ((ControlCenterEJB) _so.servant).getDisplayGeneralProperties(session);

                    return (DisplayResponse) Util.copyObject(_result, ((ObjectImpl) this)._orb());
                } catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());

                    // ControlCenterException is the only declared checked type here. Every other
                    // throwable is wrapped.
                    if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
                    } else {
                        throw Util.wrapException(_exCopy);
                    }
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method declares ControlCenterException and ControlCenterInvalidSessionException. The
     * remote id checks and the local instanceof checks cover exactly these two.
     */
    public DisplayResponse getDisplayLicenseInfo(String session) throws java.rmi.RemoteException, ControlCenterException, ControlCenterInvalidSessionException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream _in = null;

                    try {
                        org.omg.CORBA.portable.OutputStream _out = ((ObjectImpl) this)._request("getDisplayLicenseInfo", true);

                        ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value(session, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));

                        _in = (InputStream) ((ObjectImpl) this)._invoke(_out);


                        // The reply is read as a DisplayResponse value, the same as in the other
                        // display methods.
                        return (DisplayResponse) _in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                    } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                        _in = (InputStream) _ex.getInputStream();

                        String _id = _in.read_string();

                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        // The InvalidSession id is only accepted because this method declares that
                        // exception. Adding a new declared exception needs a matching id check
                        // here and an instanceof check below.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        }

                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException _exRm) {
                        return getDisplayLicenseInfo(session);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(_in);
                    }
                } catch (org.omg.CORBA.SystemException _ex) {
                    throw Util.mapSystemException(_ex);
                }
            } else {
                ServantObject _so = ((ObjectImpl) this)._servant_preinvoke("getDisplayLicenseInfo", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

                if (_so == null) {
                    return getDisplayLicenseInfo(session);
                }

                try {
                    DisplayResponse _result;

                    _result = ((ControlCenterEJB) _so.servant).getDisplayLicenseInfo(session);

                    return (DisplayResponse) Util.copyObject(_result, ((ObjectImpl) this)._orb());
                } catch (Throwable _ex) {
                    Throwable _exCopy = (Throwable) Util.copyObject(_ex, ((ObjectImpl) this)._orb());

                    // The checks run in this order. A subclass of an earlier-listed type would
                    // match the earlier branch first, so it is thrown under that type.
                    if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
                    } else if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _exCopy;
                    } else {
                        throw Util.wrapException(_exCopy);
                    }
                } finally {
                    ((ObjectImpl) this)._servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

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

    /**
     * Remote calls marshal the session id and read back a DisplayResponse; local calls go straight
     * to the servant and copy the result so the caller never shares state with it.
     */
    public DisplayResponse getDisplayMenuList(java.lang.String sesssionId) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this
                            ._request("getDisplayMenuList", true);
                    // Arguments must be written in the same order the skeleton reads them;
                    // reordering these writes would misalign every later value on the wire.
                    out.write_value(sesssionId, (class$java$lang$String != null)
                            ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                    // The reply is read with the expected class so the ORB can unmarshal the value
                    // type; a reply of another type fails the cast.
                    return (DisplayResponse) in.read_value(
                            (class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
                            : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                } catch (ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    // An application exception starts with its repository id, which must be read
                    // before the exception body so the stream is positioned at the value.
                    String _id = in.read_string();
                    // Each id is matched exactly, including the ":1.0" suffix; an id that matches
                    // none of these falls through to UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (ControlCenterInvalidSessionException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                    }
                    // Any declared-but-unlisted or unknown id ends here, so adding a checked
                    // exception to the interface also needs a branch above.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    // A remarshal request means the ORB wants the whole call resent, so the method
                    // recurses and redoes locality check, marshalling and reply handling.
                    return getDisplayMenuList(sesssionId);
                } finally {
                    // The reply is released on every path, including after a throw; in stays null
                    // when _invoke itself failed, and the release is still called.
                    this._releaseReply(in);
                }
            } catch (SystemException ex) {
                // CORBA system exceptions are turned into the matching RemoteException subclass so
                // callers only see RMI types.
                throw Util.mapSystemException(ex);
            }
        } else {
            // Preinvoke returns null when the servant cannot be used in-process, for example if it
            // moved; the call then restarts and may go remote.
            ServantObject so = this._servant_preinvoke("getDisplayMenuList",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                return getDisplayMenuList(sesssionId);
            }
            try {
                // The return value is copied through the ORB so local calls keep pass-by-value
                // semantics, the same as a remote call.
                return (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant).getDisplayMenuList(sesssionId),
                        this._orb());
            } catch (Throwable ex) {
                // The exception is copied for the same reason before being rethrown; branches are
                // ordered so a subclass listed later is still caught by an earlier supertype test
                // if one applies.
                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException) exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException) exCopy;
                }
                if (exCopy instanceof ControlCenterInvalidSessionException) {
                    throw (ControlCenterInvalidSessionException) exCopy;
                }

                // Anything not declared by the method, including runtime errors from the servant,
                // is wrapped into a RemoteException or rethrown as an unchecked error.
                throw Util.wrapException(exCopy);
            } finally {
                // Postinvoke must pair with every successful preinvoke; it runs on return and on
                // throw.
                this._servant_postinvoke(so);
            }
        }
    }

    /**
     * Same pattern as getDisplayMenuList, with three string arguments and two extra declared
     * exceptions.
     */
    public DisplayResponse getDisplayPackageDeploymentOptions(java.lang.String adapter, java.lang.String type, java.lang.String sessionId) throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterValidationException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) this
                            ._request("getDisplayPackageDeploymentOptions", true);
                    // Write order adapter, type, sessionId must match the server side; all three
                    // share the one cached String class.
                    out.write_value(adapter, (class$java$lang$String != null)
                            ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(type, (class$java$lang$String != null) ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(sessionId, (class$java$lang$String != null)
                            ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(out);
                    return (DisplayResponse) in.read_value(
                            (class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
                            : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                } catch (ApplicationException ex) {
                    in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                    String _id = in.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    // Ids for the two extra exceptions are checked between the general and
                    // lock-timeout cases; order among distinct exact ids does not change the
                    // outcome.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                        throw (ControlCenterResourceAlreadyExistsException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
                        throw (ControlCenterValidationException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    }
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                        throw (ControlCenterInvalidSessionException) in.read_value(
                                (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null)
                                ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                    }
                    // Unknown repository ids still end here, as for the other method.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException ex) {
                    // Resending after remarshal passes the same three arguments unchanged.
                    return getDisplayPackageDeploymentOptions(adapter, type, sessionId);
                } finally {
                    this._releaseReply(in);
                }
            } catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = this._servant_preinvoke("getDisplayPackageDeploymentOptions",
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object again falls back to a fresh call, which rechecks locality.
            if (so == null) {
                return getDisplayPackageDeploymentOptions(adapter, type, sessionId);
            }
            try {
                // The servant's result is copied before return so the caller cannot change the
                // servant's copy.
                return (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant)
                        .getDisplayPackageDeploymentOptions(adapter, type, sessionId), this._orb());
            } catch (Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
                // ControlCenterException is tested first; if the more specific exceptions extend
                // it, they are rethrown from this branch with their real type kept.
                if (exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException) exCopy;
                }
                if (exCopy instanceof ControlCenterResourceAlreadyExistsException) {
                    throw (ControlCenterResourceAlreadyExistsException) exCopy;
                }
                if (exCopy instanceof ControlCenterValidationException) {
                    throw (ControlCenterValidationException) exCopy;
                }
                if (exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException) exCopy;
                }
                if (exCopy instanceof ControlCenterInvalidSessionException) {
                    throw (ControlCenterInvalidSessionException) exCopy;
                }

                // Undeclared throwables are handed to wrapException, which never returns normally.
                throw Util.wrapException(exCopy);
            } finally {
                this._servant_postinvoke(so);
            }
        }
    }

    /**
     * Only ControlCenterException, ControlCenterLicenseException and
     * ControlCenterLockTimeoutException may reach the caller as themselves. Any other application
     * error id becomes an UnexpectedException carrying that id.
     */
    public DisplayResponse getDisplayPackageList(String packageManifestNumber) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
        try {
            // The local branch avoids marshalling but still deep-copies results and exceptions, so
            // the callee and caller never share mutable objects.
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("getDisplayPackageList", true);
                        // Arguments must be written in the same order and with the same declared
                        // types that the server skeleton reads them. Reordering these writes
                        // breaks the wire contract.
                        out.write_value(packageManifestNumber, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        return (DisplayResponse) in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        // A user exception reply starts with its repository id string, which
                        // selects the exception type to read next. The ids must match those the
                        // server writes exactly, including the ":1.0" suffix.
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0"))
                            throw (ControlCenterLicenseException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                            throw (ControlCenterLockTimeoutException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        else
                            throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        // A RemarshalException asks the ORB client to resend the request, for
                        // example after a location forward. The call is repeated with the same
                        // arguments, and the finally block still releases the earlier reply first.
                        return getDisplayPackageList(packageManifestNumber);
                    } finally {
                        // The reply stream is released on every path, including when in is still
                        // null because _invoke threw before any reply arrived.
                        this._releaseReply(in);
                    }
                } catch (SystemException ex) {
                    // CORBA system exceptions are turned into the matching
                    // java.rmi.RemoteException subclass for RMI callers.
                    throw Util.mapSystemException(ex);
                }
            } else {
                // _servant_preinvoke returns null when the servant cannot be used locally. In that
                // case the method calls itself again, which re-checks Util.isLocal and may take
                // the remote path.
                ServantObject so = _servant_preinvoke("getDisplayPackageList", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null)
                    return getDisplayPackageList(packageManifestNumber);
                try {
                    // The result is copied through the ORB so the caller gets its own copy of the
                    // DisplayResponse, as it would over the wire.
                    return (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant).getDisplayPackageList(packageManifestNumber), _orb());
                } catch (Throwable ex) {
                    // The exception is copied for the same reason as the result. The type checks
                    // below run on the copy, so declared types are rethrown unchanged and
                    // everything else is wrapped by Util.wrapException.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (ControlCenterException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException)
                        throw (ControlCenterLicenseException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                        throw (ControlCenterLockTimeoutException) exCopy;
                    // Util.wrapException turns runtime exceptions and errors into something the
                    // caller can receive, and wraps other undeclared checked exceptions as remote
                    // exceptions.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Every successful _servant_preinvoke must be paired with _servant_postinvoke,
                    // even when the servant throws.
                    this._servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // This outer catch lets declared exceptions pass through rethrow$ and still satisfies
            // the method's throws clause.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This method takes three String arguments sent in declaration order. It may raise five
     * declared ControlCenter exceptions, and any other id becomes an UnexpectedException.
     */
    public DisplayResponse getDisplayPackageRedeploymentOptions(String currentPackageManifestNumber, String organizationCode, String sessionID) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("getDisplayPackageRedeploymentOptions", true);
                        out.write_value(currentPackageManifestNumber, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(organizationCode, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(sessionID, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        return (DisplayResponse) in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        // The branches compare each id against a fixed repository id string. One
                        // that matches none of them is reported as UnexpectedException, not as a
                        // generic ControlCenterException.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                            throw (ControlCenterResourceNotFoundException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0"))
                            throw (ControlCenterValidationException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                            throw (ControlCenterLockTimeoutException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0"))
                            throw (ControlCenterInvalidSessionException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        else
                            throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        // This resends the request with the same three arguments after a remarshal
                        // request from the ORB.
                        return getDisplayPackageRedeploymentOptions(currentPackageManifestNumber, organizationCode, sessionID);
                    } finally {
                        this._releaseReply(in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            } else {
                // The local path applies the same copy semantics as getDisplayPackageList, with
                // this method's own set of declared exception types.
                ServantObject so = _servant_preinvoke("getDisplayPackageRedeploymentOptions", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null)
                    return getDisplayPackageRedeploymentOptions(currentPackageManifestNumber, organizationCode, sessionID);
                try {
                    return (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant).getDisplayPackageRedeploymentOptions(currentPackageManifestNumber, organizationCode, sessionID), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (ControlCenterException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
                        throw (ControlCenterResourceNotFoundException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)
                        throw (ControlCenterValidationException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                        throw (ControlCenterLockTimeoutException) exCopy;
                    else if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)
                        throw (ControlCenterInvalidSessionException) exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    this._servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Both parameters are marshalled as separate values in declaration order, even though their
     * names differ only in letter case. Swapping them changes which value the server receives
     * first.
     */
    public DisplayResponse getDisplayRole(String sessionID, String sessionId) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        OutputStream out = (OutputStream) this._request("getDisplayRole", true);
                        out.write_value(sessionID, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(sessionId, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        in = (InputStream) this._invoke(out);
                        return (DisplayResponse) in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null) ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse : (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
                    } catch (ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        // Only ControlCenterException is declared for this method, so any other
                        // application error id is reported as UnexpectedException.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        else
                            throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        return getDisplayRole(sessionID, sessionId);
                    } finally {
                        this._releaseReply(in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            } else {
                ServantObject so = _servant_preinvoke("getDisplayRole", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null)
                    return getDisplayRole(sessionID, sessionId);
                try {
                    return (DisplayResponse) Util.copyObject(((ControlCenterEJB) so.servant).getDisplayRole(sessionID, sessionId), _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    // Any exception other than ControlCenterException from the local servant is
                    // passed to Util.wrapException.
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (ControlCenterException) exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    this._servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public DisplayResponse getDisplayState(String argResourceId)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        try {
            // The remote path is taken whenever the object is not co-located. The local path skips
            // marshalling but still copies arguments' results.
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        // The operation name carries the parameter types so the server can tell
                        // the overloads apart. It must stay identical to the name the server side
                        // dispatches on.
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDisplayState__CORBA_WStringValue", true);
                        // Strings are sent as value types (CORBA WStringValue), which lets a null
                        // argResourceId travel as a null reference.
                        _out.write_value(argResourceId, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (DisplayResponse)_in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse == null ? (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")) : class$com$unify$nxj$controlcenter$ejb$DisplayResponse));
                    } catch (org.omg.CORBA.portable.ApplicationException e) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)e.getInputStream();
                        String _id = _in.read_string();
                        // The reply body starts with a repository id string, and the exception
                        // value follows it. The id must be read first, or read_value would decode
                        // the wrong bytes. Each id has to match exactly what the server writes for
                        // that exception type.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) throw (ControlCenterException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) throw (ControlCenterResourceNotFoundException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) throw (ControlCenterLockTimeoutException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) throw (ControlCenterInvalidSessionException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException));
                        // An id that matches none of the declared exceptions is reported to the
                        // caller as a RemoteException subtype carrying that id.
                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException e) {
                        // A RemarshalException means the ORB wants the request sent again, for
                        // example after a location forward. The method calls itself with the same
                        // arguments, so a fresh request is built and the whole local/remote
                        // decision is made again.
                        return getDisplayState(argResourceId);
                    } finally {
                        // The reply is released on every exit: normal return, a thrown application
                        // exception, or a retry. _in can still be null here when the failure came
                        // before _invoke returned.
                        _releaseReply(_in);
                    }
                } catch (SystemException e) {
                    // CORBA system exceptions are unchecked. They are turned into RemoteException
                    // subtypes so callers only see the checked types this interface declares.
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getDisplayState__CORBA_WStringValue", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB));
                if (_so == null) {
                    // A null ServantObject means the servant cannot be called in-process right
                    // now. Re-entering the method re-checks Util.isLocal, so the call may go out
                    // over the remote path instead.
                    return getDisplayState(argResourceId);
                }
                try {
                    DisplayResponse _result = ((ControlCenterEJB)_so.servant).getDisplayState(argResourceId);
                    // Copying through the ORB keeps remote pass-by-value rules even when the bean
                    // shares this JVM. The caller never gets the servant's own DisplayResponse
                    // instance, so changes on either side do not leak to the other.
                    return (DisplayResponse)Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    // Exceptions are copied for the same reason as results. Only the copy is
                    // inspected and rethrown.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if (exCopy instanceof ControlCenterException) throw (ControlCenterException)exCopy;
                    if (exCopy instanceof ControlCenterResourceNotFoundException) throw (ControlCenterResourceNotFoundException)exCopy;
                    if (exCopy instanceof ControlCenterLockTimeoutException) throw (ControlCenterLockTimeoutException)exCopy;
                    if (exCopy instanceof ControlCenterInvalidSessionException) throw (ControlCenterInvalidSessionException)exCopy;
                    // Anything not declared by getDisplayState, such as a runtime exception or an
                    // error from the bean, is wrapped instead of rethrown as-is.
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            // rethrown unchanged, without wrapping
            throw rethrow$(undeclared$);
        }
    }

    public DisplayResponse getDisplayState(String argResourceId, String argFormattedDetails)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterInvalidSessionException
    {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        // The second overload adds one more WStringValue to the name. The two
                        // arguments are written in declaration order, and the server reads them in
                        // that same order.
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getDisplayState__CORBA_WStringValue__CORBA_WStringValue", true);
                        _out.write_value(argResourceId, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                        _out.write_value(argFormattedDetails, (class$java$lang$String == null ? (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")) : class$java$lang$String));
                        _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                        return (DisplayResponse)_in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse == null ? (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")) : class$com$unify$nxj$controlcenter$ejb$DisplayResponse));
                    } catch (org.omg.CORBA.portable.ApplicationException e) {
                        _in = (org.omg.CORBA_2_3.portable.InputStream)e.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) throw (ControlCenterException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) throw (ControlCenterResourceNotFoundException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) throw (ControlCenterLockTimeoutException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException));
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) throw (ControlCenterInvalidSessionException)_in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException));
                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException e) {
                        // Retries the two-argument overload with both original arguments. Calling
                        // the one-argument form here would send a different operation.
                        return getDisplayState(argResourceId, argFormattedDetails);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                ServantObject _so = _servant_preinvoke("getDisplayState__CORBA_WStringValue__CORBA_WStringValue", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB));
                if (_so == null) {
                    // Same fallback as the single-argument overload: recheck locality and try
                    // again.
                    return getDisplayState(argResourceId, argFormattedDetails);
                }
                try {
                    DisplayResponse _result = ((ControlCenterEJB)_so.servant).getDisplayState(argResourceId, argFormattedDetails);
                    return (DisplayResponse)Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if (exCopy instanceof ControlCenterException) throw (ControlCenterException)exCopy;
                    if (exCopy instanceof ControlCenterResourceNotFoundException) throw (ControlCenterResourceNotFoundException)exCopy;
                    if (exCopy instanceof ControlCenterLockTimeoutException) throw (ControlCenterLockTimeoutException)exCopy;
                    if (exCopy instanceof ControlCenterInvalidSessionException) throw (ControlCenterInvalidSessionException)exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Attribute getter inherited from EJBObject. Its only possible failures are system or
     * undeclared exceptions, since it declares no application exceptions.
     */
    public EJBHome getEJBHome() throws RemoteException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    org.omg.CORBA.portable.InputStream _in = null;
                    try {
                        // "_get_" plus the attribute name is the IDL accessor form, so no
                        // arguments are marshalled.
                        _in = _invoke(_request("_get_EJBHome", true));
                        // The home is a remote reference, not a value. read_Object yields a stub
                        // narrowed to EJBHome.
                        return (EJBHome)_in.read_Object((class$javax$ejb$EJBHome == null ? (class$javax$ejb$EJBHome = _ControlCenterEJB_Stub.class$("javax.ejb.EJBHome")) : class$javax$ejb$EJBHome));
                    } catch (org.omg.CORBA.portable.ApplicationException e) {
                        _in = e.getInputStream();
                        String _id = _in.read_string();
                        // No application exceptions are declared for this call, so any id arriving
                        // here is unexpected.
                        throw new UnexpectedException(_id);
                    } catch (org.omg.CORBA.portable.RemarshalException e) {
                        return getEJBHome();
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException e) {
                    throw Util.mapSystemException(e);
                }
            } else {
                // The servant is looked up by the EJBObject interface, because getEJBHome is
                // declared there rather than on ControlCenterEJB.
                ServantObject _so = _servant_preinvoke("_get_EJBHome", (class$javax$ejb$EJBObject == null ? (class$javax$ejb$EJBObject = _ControlCenterEJB_Stub.class$("javax.ejb.EJBObject")) : class$javax$ejb$EJBObject));
                if (_so == null) {
                    return getEJBHome();
                }
                try {
                    EJBHome _result = ((EJBObject)_so.servant).getEJBHome();
                    return (EJBHome)Util.copyObject(_result, _orb());
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

	public java.lang.String getEntryPointResourcePath(
			java.lang.String in0, java.lang.String in1)
			throws java.rmi.RemoteException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException {
		// Util.isLocal decides between the two paths. False means every call goes over IIOP. True
		// means _servant_preinvoke is attempted first.
		if (!Util.isLocal(this)) {
			try {
				// This loop only repeats when the ORB raises RemarshalException, for example after
				// a location forward. The request is then rebuilt from scratch, because the
				// previous output stream cannot be reused.
				while (true) {
					// $in stays null until a reply or exception stream exists, so the finally
					// block may call _releaseReply with null. That happens when _request or
					// _invoke throws before any reply arrives.
					InputStream $in = null;
					try {
						OutputStream $out = (OutputStream) _request(
								"getEntryPointResourcePath", true);
						// Arguments are written in declaration order, in0 then in1. The server
						// skeleton reads them in that same order, so reordering these writes would
						// swap the parameters on the server side.
						$out.write_value(in0,
								_ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String
										: (_ControlCenterEJB_Stub.class$java$lang$String = _ControlCenterEJB_Stub
												.class$("java.lang.String")));
						$out.write_value(in1,
								_ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String
										: (_ControlCenterEJB_Stub.class$java$lang$String = _ControlCenterEJB_Stub
												.class$("java.lang.String")));
						$in = (InputStream) _invoke($out);
						return (java.lang.String) $in
								.read_value(_ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String
										: (_ControlCenterEJB_Stub.class$java$lang$String = _ControlCenterEJB_Stub
												.class$("java.lang.String")));
					} catch (ApplicationException _exc) {
						// A user exception reply carries its repository id first, followed by the
						// exception value. The id must be read before read_value is called.
						$in = (InputStream) _exc.getInputStream();
						java.lang.String _id = $in.read_string();
						// The repository ids end in "Ex:1.0" while the Java classes end in
						// "Exception". The strings must match the ids the server writes exactly,
						// or a known exception falls through to UnexpectedException.
						if (_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in
									.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException
											: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub
													.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						if (_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) $in
									.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
											: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = _ControlCenterEJB_Stub
													.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
						if (_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $in
									.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
											: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub
													.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						if (_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $in
									.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
											: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = _ControlCenterEJB_Stub
													.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						if (_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) $in
									.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException
											: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = _ControlCenterEJB_Stub
													.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
						// Any id not in this list is reported as UnexpectedException with the id
						// as its message. It is not dropped silently.
						throw new UnexpectedException(_id);
					} catch (RemarshalException _exc) {
						continue;
					} finally {
						_releaseReply($in);
					}
				}
			} catch (SystemException ex) {
				// CORBA system exceptions such as COMM_FAILURE are converted here into
				// RemoteException subclasses, which keeps callers working in RMI terms.
				throw Util.mapSystemException(ex);
			}
		} else {
			ServantObject _so = _servant_preinvoke(
					"getEntryPointResourcePath",
					_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
							: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub
									.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			// A null ServantObject means the local shortcut is unavailable right now. The method
			// then calls itself, so Util.isLocal is checked again and may send the call down the
			// remote path.
			if (_so == null) {
				return getEntryPointResourcePath(in0, in1);
			}
			try {
				// Both arguments are Strings, which are immutable, so they are passed to the
				// servant without copying. This preserves call-by-value semantics without the cost
				// of a copy.
				return ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant)
						.getEntryPointResourcePath(in0, in1);
			} catch (Throwable ex) {
				// The exception is copied through the ORB so the caller never holds an object
				// shared with the servant. This mirrors what a remote call would deliver.
				ex = (Throwable) Util.copyObject(ex, _orb());

				// These instanceof checks run in order. If one declared exception class extends
				// another, the earlier check also catches the subclass. Either way the same
				// instance is rethrown, so the order does not change the result.
				if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
				}
				if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) ex;
				}
				if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) ex;
				}
				if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) ex;
				}
				if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) ex;
				}
				// Undeclared throwables, such as runtime exceptions and errors, are passed to
				// Util.wrapException, which converts them into an exception the caller can
				// receive.
				throw Util.wrapException(ex);
			} finally {
				// postinvoke runs after every successful preinvoke, whether the call returns or
				// throws. Skipping it would leave the servant's invocation state unreleased.
				_servant_postinvoke(_so);
			}

		}
	}

	public com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties getGeneralProperties()
			throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
			java.rmi.RemoteException {
		if (!Util.isLocal(this)) {
			try {
				while (true) {
					InputStream $in = null;
					try {
						// This method takes no arguments, so the request stream goes straight to
						// _invoke without any writes.
						$in = (InputStream) _invoke(_request(
								"getGeneralProperties", true));
						return (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) $in
								.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties
										: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = _ControlCenterEJB_Stub
												.class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
					} catch (ApplicationException _exc) {
						$in = (InputStream) _exc.getInputStream();
						java.lang.String _id = $in.read_string();
						if (_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in
									.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException
											: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub
													.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						// Only ControlCenterException is declared for this method. Every other
						// user exception id becomes UnexpectedException.
						throw new UnexpectedException(_id);
					} catch (RemarshalException _exc) {
						continue;
					} finally {
						_releaseReply($in);
					}
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		} else {
			ServantObject _so = _servant_preinvoke(
					"getGeneralProperties",
					_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
							: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub
									.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_so == null) {
				return getGeneralProperties();
			}
			try {
				// Unlike the String results, the returned properties object is mutable. It is
				// copied through the ORB so local callers cannot change the servant's instance,
				// matching the by-value behaviour of a remote call.
				return (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) Util
						.copyObject(
								((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant)
										.getGeneralProperties(), _orb());
			} catch (Throwable ex) {
				ex = (Throwable) Util.copyObject(ex, _orb());

				if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
				}
				throw Util.wrapException(ex);
			} finally {
				_servant_postinvoke(_so);
			}

		}
	}

	public com.torrovo.nxj.controlcenter.data.ControlCenterProfile getGroupControlCenterProfile(
			java.lang.String in0, java.lang.String in1)
			throws java.rmi.RemoteException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException {
		if (!Util.isLocal(this)) {
			try {
				while (true) {
					InputStream $in = null;
					try {
						OutputStream $out = (OutputStream) _request(
								"getGroupControlCenterProfile", true);
						// Same argument order as the server expects: in0 first, then in1.
						$out.write_value(in0,
								_ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String
										: (_ControlCenterEJB_Stub.class$java$lang$String = _ControlCenterEJB_Stub
												.class$("java.lang.String")));
						$out.write_value(in1,
								_ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String
										: (_ControlCenterEJB_Stub.class$java$lang$String = _ControlCenterEJB_Stub
												.class$("java.lang.String")));
						$in = (InputStream) _invoke($out);
						return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) $in
								.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile
										: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile = _ControlCenterEJB_Stub
												.class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
					} catch (ApplicationException _exc) {
						$in = (InputStream) _exc.getInputStream();
						java.lang.String _id = $in.read_string();
						if (_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) $in
									.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException
											: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub
													.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						// Only three user exceptions are mapped for this method. The
						// invalid-session and authorization ids are not handled here, so they
						// would surface as UnexpectedException.
						if (_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) $in
									.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
											: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = _ControlCenterEJB_Stub
													.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						if (_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) $in
									.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
											: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = _ControlCenterEJB_Stub
													.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						throw new UnexpectedException(_id);
					} catch (RemarshalException _exc) {
						continue;
					} finally {
						_releaseReply($in);
					}
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		} else {
			ServantObject _so = _servant_preinvoke(
					"getGroupControlCenterProfile",
					_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
							: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub
									.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_so == null) {
				return getGroupControlCenterProfile(in0, in1);
			}
			try {
				// The profile result is copied for the same reason as in getGeneralProperties: it
				// keeps the caller and the servant from sharing one object.
				com.torrovo.nxj.controlcenter.data.ControlCenterProfile $result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) Util
						.copyObject(
								((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant)
										.getGroupControlCenterProfile(in0, in1),
								_orb());

				return $result;
			} catch (Throwable ex) {
				ex = (Throwable) Util.copyObject(ex, _orb());

				if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
				}
				if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) ex;
				}
				if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) ex;
				}
				// Throwables not declared for this method, including the invalid-session and
				// authorization exceptions, are wrapped rather than rethrown as they are.
				throw Util.wrapException(ex);
			} finally {
				_servant_postinvoke(_so);
			}

		}
	}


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
          return (javax.ejb.Handle)_in.read_abstract_interface(class$javax$ejb$Handle != null ? class$javax$ejb$Handle : (class$javax$ejb$Handle = class$("javax.ejb.Handle")));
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
          return (java.lang.String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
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
        return ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB)_so.servant).getIProfEntry(p0,p1);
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

	/**
	 * Returns the entry point names for package p1 in locale p2. May throw
	 * ControlCenterConfigurationException from the bean. Any other failure reaches the caller as a
	 * RemoteException.
	 */
	public java.lang.String[] getPackageEntryPointList(java.lang.String p1,java.util.Locale p2)throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException
	{
        InputStream       _in = null;
        // Same-process call: invoke the servant directly with copied arguments
        if( Util.isLocal( this ) )
        {
            ServantObject servObj   = _servant_preinvoke( "getPackageEntryPointList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB") ) );
            if( servObj == null )
                return this.getPackageEntryPointList(p1,p2);
            try
            {
               Object[] args = { p1,p2};
               // Both arguments are copied in one call so that aliasing between them is kept. The
               // copies also keep the servant from changing the caller's objects, just as a remote
               // call would.
               Object[] copiedArgs = Util.copyObjects(args,_orb());
               java.lang.String tmpcopy_p1 = (java.lang.String) copiedArgs[0];
               java.util.Locale tmpcopy_p2 = (java.util.Locale) copiedArgs[1];

               // The result is copied back so the caller and the servant never share a mutable
               // array.
               return (java.lang.String[]) Util.copyObject( ((ControlCenterEJB)servObj.servant).getPackageEntryPointList(tmpcopy_p1,tmpcopy_p2), _orb());
            }
            catch( Throwable his_ex)
            {
               // The thrown object is copied first. Only the declared checked exception passes
               // through as itself. Util.wrapException turns everything else into a
               // RemoteException or rethrows it as an unchecked throwable.
               Throwable my_ex = (Throwable) Util.copyObject( his_ex, _orb());
               if(my_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException) my_ex;
               throw Util.wrapException(my_ex);
            }
            finally
            {
               // Every successful _servant_preinvoke must be paired with a postinvoke, including
               // when the servant throws.
               _servant_postinvoke( servObj );
            }
        }
        try 
        {
            try 
            {
                // The second argument is true because this call expects a reply. The operation
                // name must match the one the skeleton dispatches on.
                OutputStream _out  = (OutputStream)_request( "getPackageEntryPointList", true );
                // Arguments must be written in the same order the server reads them: p1 first,
                // then p2.
                _out.write_value(p1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(p2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in = (InputStream)_invoke( _out );
                return (java.lang.String[])_in.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
            }
            catch( ApplicationException _ex)
            {
                _in = (InputStream)_ex.getInputStream();
                // A user exception reply starts with its repository id, and that id decides which
                // type is read next. The "Ex" suffix in the id comes from the IDL name mapping,
                // which shortens names ending in "Exception".
                String _id = _in.read_string();
                if( _id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0") )
                {     
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                }
                // An id this method does not declare is reported as UnexpectedException, carrying
                // the id as its message.
                throw new UnexpectedException(_id);
            }
            catch( RemarshalException _ex )
            {
                // The ORB asked for the request to be sent again, for example after a location
                // forward. The whole call is repeated from the start, so the arguments are
                // marshalled afresh.
                return getPackageEntryPointList(p1,p2);
            }
            finally 
            {
                // This runs on every exit path. _in may still be null here if no reply stream was
                // ever obtained.
                _releaseReply( _in );
            }
        }
        catch( SystemException _ex )
        {
            // CORBA system exceptions are translated into the matching java.rmi.RemoteException
            // subclasses.
            throw Util.mapSystemException( _ex );
        }
	}

	/**
	 * Returns the package URL prefix for locale p1. It uses the same local and remote dispatch as
	 * getPackageEntryPointList.
	 */
	public java.lang.String getPackageUrlPrefix(java.util.Locale p1)throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException
	{
        InputStream       _in = null;
        if( Util.isLocal( this ) )
        {
            ServantObject servObj   = _servant_preinvoke( "getPackageUrlPrefix", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB") ) );
            if( servObj == null )
                return this.getPackageUrlPrefix(p1);
            try
            {
               // With a single argument, copyObject is enough. There is no aliasing to preserve.
               java.util.Locale tmpcopy_p1 = (java.util.Locale)Util.copyObject(p1,_orb());

               // The String result is returned without a copy because strings are immutable.
               return ((ControlCenterEJB)servObj.servant).getPackageUrlPrefix(tmpcopy_p1);
            }
            catch( Throwable his_ex)
            {
               Throwable my_ex = (Throwable) Util.copyObject( his_ex, _orb());
               if(my_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException) my_ex;
               throw Util.wrapException(my_ex);
            }
            finally
            {
               _servant_postinvoke( servObj );
            }
        }
        try 
        {
            try 
            {
                OutputStream _out  = (OutputStream)_request( "getPackageUrlPrefix", true );
                _out.write_value(p1,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in = (InputStream)_invoke( _out );
                return (java.lang.String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
            }
            catch( ApplicationException _ex)
            {
                _in = (InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                if( _id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0") )
                {     
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
                }
                throw new UnexpectedException(_id);
            }
            catch( RemarshalException _ex )
            {
                return getPackageUrlPrefix(p1);
            }
            finally 
            {
                _releaseReply( _in );
            }
        }
        catch( SystemException _ex )
        {
            throw Util.mapSystemException( _ex );
        }
	}

	/**
	 * Implements the EJBObject primary key getter. This method declares no application exceptions.
	 */
	public java.lang.Object getPrimaryKey()throws java.rmi.RemoteException
	{
        org.omg.CORBA.portable.InputStream       _in = null;
        if( Util.isLocal( this ) )
        {
            // The wire operation name uses the "_get_" attribute form. The servant is checked
            // against EJBObject rather than ControlCenterEJB, because this method belongs to that
            // interface.
            ServantObject servObj   = _servant_preinvoke( "_get_primaryKey", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = class$( "javax.ejb.EJBObject") ) );
            if( servObj == null )
                return this.getPrimaryKey();
            try
            {
               return Util.copyObject( ((EJBObject)servObj.servant).getPrimaryKey(), _orb());
            }
            catch( Throwable his_ex)
            {
               Throwable my_ex = (Throwable) Util.copyObject( his_ex, _orb());
               // No checked exception is declared here, so every servant failure goes through
               // wrapException.
               throw Util.wrapException(my_ex);
            }
            finally
            {
               _servant_postinvoke( servObj );
            }
        }
        try 
        {
            try 
            {
                org.omg.CORBA.portable.OutputStream _out  = _request( "_get_primaryKey", true );
                _in = _invoke( _out );
                // The declared return type is Object, so the value arrives as a CORBA any.
                // Util.readAny recovers the Java object from it.
                return Util.readAny( _in );
            }
            catch( ApplicationException _ex)
            {
                _in = _ex.getInputStream();
                String _id = _in.read_string();
                    // Any user exception id is unexpected for this operation.
                    throw new UnexpectedException(_id);
            }
            catch( RemarshalException _ex )
            {
                return getPrimaryKey();
            }
            finally 
            {
                _releaseReply( _in );
            }
        }
        catch( SystemException _ex )
        {
            throw Util.mapSystemException( _ex );
        }
	}

	/**
	 * Returns license details for product p1 in locale p2 as name/value pairs. The checked
	 * exception here is ControlCenterException, not the configuration exception.
	 */
	public com.torrovo.pub.NameValuePair[] getProductLicenseInfo(java.lang.String p1,java.util.Locale p2)throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException
	{
        InputStream       _in = null;
        if( Util.isLocal( this ) )
        {
            ServantObject servObj   = _servant_preinvoke( "getProductLicenseInfo", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB") ) );
            if( servObj == null )
                return this.getProductLicenseInfo(p1,p2);
            try
            {
               Object[] args = { p1,p2};
               Object[] copiedArgs = Util.copyObjects(args,_orb());
               java.lang.String tmpcopy_p1 = (java.lang.String) copiedArgs[0];
               java.util.Locale tmpcopy_p2 = (java.util.Locale) copiedArgs[1];

               // The returned array is copied so the caller cannot change the servant's pairs.
               return (com.torrovo.pub.NameValuePair[]) Util.copyObject( ((ControlCenterEJB)servObj.servant).getProductLicenseInfo(tmpcopy_p1,tmpcopy_p2), _orb());
            }
            catch( Throwable his_ex)
            {
               Throwable my_ex = (Throwable) Util.copyObject( his_ex, _orb());
               if(my_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) my_ex;
               throw Util.wrapException(my_ex);
            }
            finally
            {
               _servant_postinvoke( servObj );
            }
        }
        try 
        {
            try 
            {
                OutputStream _out  = (OutputStream)_request( "getProductLicenseInfo", true );
                _out.write_value(p1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(p2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                _in = (InputStream)_invoke( _out );
                // The array type must match what the server wrote, or read_value fails.
                return (com.torrovo.pub.NameValuePair[])_in.read_value(array$Lcom$unify$pub$NameValuePair != null ? array$Lcom$unify$pub$NameValuePair : (array$Lcom$unify$pub$NameValuePair = class$("[Lcom.torrovo.pub.NameValuePair;")));
            }
            catch( ApplicationException _ex)
            {
                _in = (InputStream)_ex.getInputStream();
                String _id = _in.read_string();
                // This id must match the one the server writes for ControlCenterException. If the
                // two drift apart, the exception arrives as UnexpectedException instead.
                if( _id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0") )
                {     
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                }
                throw new UnexpectedException(_id);
            }
            catch( RemarshalException _ex )
            {
                return getProductLicenseInfo(p1,p2);
            }
            finally 
            {
                _releaseReply( _in );
            }
        }
        catch( SystemException _ex )
        {
            throw Util.mapSystemException( _ex );
        }
	}

    public String getRemoteUser()
        throws java.rmi.RemoteException {
        String result = null;
        if (! Util.isLocal(this)) {
          try {
            InputStream in = null;
            try {
        in = (InputStream) _invoke(_request("_get_remoteUser", true));
        result = (String) in.read_value (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
        
            } catch (ApplicationException ex) {
        in = (InputStream) ex.getInputStream();
        String id = in.read_string();
        throw new UnexpectedException(id);
            } catch (RemarshalException rm) {
        return getRemoteUser (  );
            } finally {
        _releaseReply(in);
            }

            // End of code for Remote attribute
            return result;
            
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else { // ServantObject

          ServantObject so =
        _servant_preinvoke( "_get_remoteUser", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
          if (so == null) return getRemoteUser (  );

          try {

            // attribute code for local get:
        result = ((ControlCenterEJB)so.servant).getRemoteUser (  );

        // End of code for Remote attribute
        return result;
        
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            throw Util.wrapException(exCopy);
          } finally {
            _servant_postinvoke(so);
          }
        }
}

    public com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] getRuleFieldDefs(String securityXmlFileName, String group)
        throws java.rmi.RemoteException,com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] _result;
        if (! Util.isLocal(this)) {
          try {
            OutputStream s = null;
            InputStream in = null;
        try {


            s = (OutputStream)
        _request("getRuleFieldDefs__CORBA_WStringValue__CORBA_WStringValue", true);
            s.write_value (
        securityXmlFileName,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));
            s.write_value (
        group,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));

            in = (InputStream) _invoke(s);
            _result = (NXJRuleFieldDef [])
        in.read_value (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef != null ? array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef : (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef = class$ ("[Lcom.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;")));
            return _result;
            
            } catch (ApplicationException ex) {
        in = (InputStream) ex.getInputStream();
        String id = in.read_string();
        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                 throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        }
        else
            throw new UnexpectedException(id);
            } catch (RemarshalException rm) {
        return getRuleFieldDefs (
        securityXmlFileName,
        group
        );
            } finally {
        _releaseReply(in);
            }

            
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else { // ServantObject

          ServantObject so =
        _servant_preinvoke( "getRuleFieldDefs__CORBA_WStringValue__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
          if (so == null) return getRuleFieldDefs (
        securityXmlFileName,
        group
        );

          try {

            // code for local case:
            _result = ((ControlCenterEJB)so.servant).
        getRuleFieldDefs (
        securityXmlFileName,
        group
        )  ;
            _result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[])Util.copyObject(_result, _orb());
            return _result;
        
          } catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterException ex) {
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException exCopy =
        (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)Util.copyObject(ex, _orb());
            throw exCopy;
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            throw Util.wrapException(exCopy);
          } finally {
            _servant_postinvoke(so);
          }
        }
}

    public com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] getRuleFieldDefs(String group, Locale locale)
        throws java.rmi.RemoteException,com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] _result;
        if (! Util.isLocal(this)) {
          try {
            OutputStream s = null;
            InputStream in = null;
        try {


            s = (OutputStream)
        _request("getRuleFieldDefs__CORBA_WStringValue__java_util_Locale", true);
            s.write_value (
        group,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));
            s.write_value (
        locale,
            class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale =
          class$ ("java.util.Locale")));

            in = (InputStream) _invoke(s);
            _result = (NXJRuleFieldDef [])
        in.read_value (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef != null ? array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef : (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef = class$ ("[Lcom.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;")));
            return _result;
            
            } catch (ApplicationException ex) {
        in = (InputStream) ex.getInputStream();
        String id = in.read_string();
        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                 throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        }
        else
            throw new UnexpectedException(id);
            } catch (RemarshalException rm) {
        return getRuleFieldDefs (
        group,
        locale
        );
            } finally {
        _releaseReply(in);
            }

            
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else { // ServantObject

          ServantObject so =
        _servant_preinvoke( "getRuleFieldDefs__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
          if (so == null) return getRuleFieldDefs (
        group,
        locale
        );

          try {

            // code for local case:
            Object[] copies = Util.copyObjects(new Object[] {
        group, locale
        }, _orb());
            group = (String)copies[0];
            locale = (Locale)copies[1];

            _result = ((ControlCenterEJB)so.servant).
        getRuleFieldDefs (
        group,
        locale
        )  ;
            _result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[])Util.copyObject(_result, _orb());
            return _result;
        
          } catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterException ex) {
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException exCopy =
        (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)Util.copyObject(ex, _orb());
            throw exCopy;
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            throw Util.wrapException(exCopy);
          } finally {
            _servant_postinvoke(so);
          }
        }
}

    public String getSecurityXmlLocation(String group, String uid, Locale locale)
        throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException,java.rmi.RemoteException {
        String _result;
        if (! Util.isLocal(this)) {
          try {
            OutputStream s = null;
            InputStream in = null;
        try {


            s = (OutputStream)
        _request("getSecurityXmlLocation", true);
            s.write_value (
        group,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));
            s.write_value (
        uid,
            class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String =
          class$ ("java.lang.String")));
            s.write_value (
        locale,
            class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale =
          class$ ("java.util.Locale")));

            in = (InputStream) _invoke(s);
            _result = (String)
        in.read_value (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$ ("java.lang.String")));
            return _result;
            
            } catch (ApplicationException ex) {
        in = (InputStream) ex.getInputStream();
        String id = in.read_string();
        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                 throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value (class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
        }
        else
            throw new UnexpectedException(id);
            } catch (RemarshalException rm) {
        return getSecurityXmlLocation (
        group,
        uid,
        locale
        );
            } finally {
        _releaseReply(in);
            }

            
          } catch (SystemException ex) {
            throw Util.mapSystemException(ex);
          }
        } else { // ServantObject

          ServantObject so =
        _servant_preinvoke( "getSecurityXmlLocation", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$ ("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
          if (so == null) return getSecurityXmlLocation (
        group,
        uid,
        locale
        );

          try {

            // code for local case:
            Object[] copies = Util.copyObjects(new Object[] {
        group, uid, locale
        }, _orb());
            group = (String)copies[0];
            uid = (String)copies[1];
            locale = (Locale)copies[2];

            _result = ((ControlCenterEJB)so.servant).
        getSecurityXmlLocation (
        group,
        uid,
        locale
        )  ;
            return _result;
        
          } catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterException ex) {
            com.torrovo.nxj.controlcenter.ejb.ControlCenterException exCopy =
        (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)Util.copyObject(ex, _orb());
            throw exCopy;
          } catch (Throwable ex) {
            Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
            throw Util.wrapException(exCopy);
          } finally {
            _servant_postinvoke(so);
          }
        }
}

    // The loop retries after a remarshal request or when no local servant is available.
    public ControlCenterProfile getUserControlCenterProfile(String userId) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        while(true) {
            if (! Util.isLocal(this)) {
              try {
               InputStream in = null;
                try {
                    OutputStream $out = (OutputStream)_request("getUserControlCenterProfile__CORBA_WStringValue", true);
                    // The class$ fields are lazily cached Class lookups. A null field triggers one
                    // lookup, and that result is reused on later calls.
                    $out.write_value(userId, ((class$java$lang$String != null)?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))));
                    in = (InputStream)_invoke($out);
                    return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)in.read_value(((class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null)?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile"))));
                } catch(ApplicationException ex1) {
                    in = (InputStream)ex1.getInputStream();
                    String id = in.read_string();
                    // The repository id read first from the reply stream selects which declared
                    // exception to unmarshal. Any id not matched here becomes an
                    // UnexpectedException carrying that id, so a new checked exception needs its
                    // own branch here and in the local path.
                    if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                    } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))));
                    } else {
                        throw new UnexpectedException(id);
                    }
                } catch(RemarshalException ex2) {
                    // A remarshal request means the request must be rebuilt and resent. The
                    // finally block still releases the reply stream before the loop starts over.
                    continue;
                } finally {
                    // This runs on return, on throw and on continue. The stream is still null if
                    // _request or _invoke failed before a reply arrived.
                    _releaseReply(in);
                }
              } catch(SystemException sysEx) {
                  // CORBA system exceptions are mapped to their RemoteException form, so callers
                  // only see the exceptions declared on the interface.
                  throw Util.mapSystemException(sysEx);
              }
            }

            // Reached when the stub is local, or after a remarshal request. A null servant means
            // the local call cannot proceed, so the loop starts over and Util.isLocal is checked
            // again.
            ServantObject $so = _servant_preinvoke("getUserControlCenterProfile__CORBA_WStringValue", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            if($so == null) {
                continue;
            }

            try {
			        ControlCenterEJB $ejb = (ControlCenterEJB)$so.servant;
                   // The result is copied through the ORB so the local caller gets by-value
                   // semantics like a remote call. The servant's object is never handed out
                   // directly.
                   return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)Util.copyObject($ejb.getUserControlCenterProfile(userId), _orb());
            } catch(Throwable wrapEx ) {
                // The thrown exception is copied for the same reason. The instanceof checks below
                // test the copy, so only the three declared checked types pass through unchanged.
                Throwable ex = (Throwable)Util.copyObject(wrapEx, _orb());
                if(ex instanceof ControlCenterException) {
                    throw (ControlCenterException)ex;
                } else if(ex instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)ex;
                } else if(ex instanceof ControlCenterResourceNotFoundException) {
                    throw (ControlCenterResourceNotFoundException)ex;
                } else {
                    // Any other throwable, including runtime exceptions and errors, is passed to
                    // Util.wrapException instead of being rethrown directly.
                    throw Util.wrapException(ex);
                }
            } finally {
                // Every successful _servant_preinvoke must be matched by this call, whether the
                // invocation returns or throws.
                _servant_postinvoke($so);
            }
        }
    }
    
 
    
    /**
     * This is the two-argument overload. It follows the same retry, exception-mapping and copy
     * rules as the single-argument method.
     */
    public ControlCenterProfile getUserControlCenterProfile(String userId, String agentId) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterResourceNotFoundException {
        while(true) {
            if (! Util.isLocal(this)) {
              try {
               InputStream in = null;
                try {
                    // The operation name encodes both wide-string parameters. It must match the
                    // name used in _servant_preinvoke below, and the arguments must be written in
                    // the order userId, agentId.
                    OutputStream $out = (OutputStream)_request("getUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", true);
                    $out.write_value(userId, ((class$java$lang$String != null)?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))));
                    $out.write_value(agentId, ((class$java$lang$String != null)?class$java$lang$String:(class$java$lang$String = class$("java.lang.String"))));
                    in = (InputStream)_invoke($out);
                    return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)in.read_value(((class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null)?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile"))));
                } catch(ApplicationException ex1) {
                    in = (InputStream)ex1.getInputStream();
                    String id = in.read_string();
                    if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
                    } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
                    } else if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException)in.read_value(((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))));
                    } else {
                        throw new UnexpectedException(id);
                    }
                } catch(RemarshalException ex2) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
              } catch(SystemException sysEx) {
                  throw Util.mapSystemException(sysEx);
              }
            }

            ServantObject $so = _servant_preinvoke("getUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            if($so == null) {
                continue;
            }

            try {
			        ControlCenterEJB $ejb = (ControlCenterEJB)$so.servant;
                   return (com.torrovo.nxj.controlcenter.data.ControlCenterProfile)Util.copyObject($ejb.getUserControlCenterProfile(userId, agentId), _orb());
            } catch(Throwable wrapEx ) {
                Throwable ex = (Throwable)Util.copyObject(wrapEx, _orb());
                if(ex instanceof ControlCenterException) {
                    throw (ControlCenterException)ex;
                } else if(ex instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException)ex;
                } else if(ex instanceof ControlCenterResourceNotFoundException) {
                    throw (ControlCenterResourceNotFoundException)ex;
                } else {
                    throw Util.wrapException(ex);
                }
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

  
    public InetAddress[] getServerHostAddressList() throws RemoteException {
        while(true) {
            if (! Util.isLocal(this)) {
              try {
               InputStream in = null;
                try {
                    in = (InputStream)_invoke(_request("_get_serverHostAddressList", true));
                    InetAddress[] $result = (InetAddress[])in.read_value(((array$Ljava$net$InetAddress != null)?array$Ljava$net$InetAddress:(array$Ljava$net$InetAddress = class$("[Ljava.net.InetAddress;"))));
                    return $result;
                } catch(ApplicationException ex1) {
                    in = (InputStream)ex1.getInputStream();
                    String id = in.read_string();
                    // The interface declares no application exceptions for this getter, so every
                    // repository id ends up as an UnexpectedException.
                    throw new UnexpectedException(id);
                } catch(RemarshalException ex2) {
                    continue;
                } finally {
                    _releaseReply(in);
                }
              } catch(SystemException sysEx) {
                  throw Util.mapSystemException(sysEx);
              }
            }

            ServantObject $so = _servant_preinvoke("_get_serverHostAddressList", ((class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null)?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
            if($so == null) {
                continue;
            }

            try {
			        ControlCenterEJB $ejb = (ControlCenterEJB)$so.servant;
                   // The array is copied so the caller cannot modify the servant's own array or
                   // its elements through the returned reference.
                   return (InetAddress[])Util.copyObject($ejb.getServerHostAddressList(), _orb());
            } catch(Throwable wrapEx ) {
                Throwable ex = (Throwable)Util.copyObject(wrapEx, _orb());
                throw Util.wrapException(ex);
            } finally {
                _servant_postinvoke($so);
            }
        }
    }

	public java.lang.String getVersion(java.util.Locale locale) throws java.rmi.RemoteException, ControlCenterConfigurationException {
		// Co-located servant: call it directly with copied arguments.
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke( "getVersion", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so == null)
			{
				// No local servant was handed out, so the call re-enters this method; Util.isLocal
				// is asked again and may now route remotely.
				return getVersion(locale);
			}
			try 
			{
				// The argument is copied so the servant cannot see or change the caller's object,
				// keeping pass-by-value semantics as in the remote path.
				java.util.Locale copy0 = (java.util.Locale) javax.rmi.CORBA.Util.copyObject(locale, _orb());
				return ((ControlCenterEJB) so.servant).getVersion(copy0);
			}
			catch (Throwable ue) {
				try {
					// The thrown object is copied too, so the caller never shares an exception
					// instance with the servant.
					Throwable wex = (Throwable) javax.rmi.CORBA.Util.copyObject(ue, _orb());
					// Only the declared checked exception is rethrown as is; anything else is
					// wrapped by wrapException into a RemoteException or rethrown unchecked.
					if (wex instanceof ControlCenterConfigurationException) { throw (ControlCenterConfigurationException)wex; }
					throw javax.rmi.CORBA.Util.wrapException (wex);
				} catch (Throwable ue2) {
					// The inner catch collects whatever the block above threw, including the
					// intended rethrow, and passes it on through rethrow$.
					throw rethrow$(ue2);
				}
			} finally {
				// Must run on every exit, normal or exceptional, to pair with _servant_preinvoke.
				_servant_postinvoke(so);
			}
		}
		else
		{
			// Kept outside the try so the finally can release whichever reply stream was obtained;
			// null when none was.
			InputStream _in = null;
			try {
				try {
					// true requests a reply, which is needed to receive the return value or an
					// exception.
					OutputStream _out = (OutputStream) _request("getVersion", true);
					_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					_in = (InputStream) _invoke(_out);
					// The return value is read with the same value type it was written with on the
					// server.
					return (java.lang.String) _in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				} catch (ApplicationException ex0) {
					_in = (InputStream)ex0.getInputStream();
					// A user exception reply begins with its repository id, which selects the
					// declared exception type to unmarshal.
					String _id = _in.read_string();
					// The id string must match the server's exactly, including the shortened Ex
					// name and version suffix; a mismatch surfaces as UnexpectedException.
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0"))
						throw (ControlCenterConfigurationException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
					else 
						throw new UnexpectedException(_id);
				} catch (RemarshalException ex1) {
					// The ORB asked for the request to be sent again, for example after a location
					// forward, so the whole call is repeated with the same arguments.
					return getVersion(locale);
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException ex) {
				// CORBA system exceptions are mapped to the RemoteException family declared by the
				// method.
				throw Util.mapSystemException(ex);
			}
		}
	}

	public void ideDeploy(java.lang.String cmdCookie, java.util.Locale locale, com.torrovo.nxj.controlcenter.ejb.IDEDeployData data) throws java.rmi.RemoteException, ControlCenterException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke( "ideDeploy", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so == null)
			{
				ideDeploy(cmdCookie, locale, data);
				return;
			}
			try 
			{
				// All three arguments are copied in one call, so objects shared between them stay
				// shared in the copies.
				Object[] _args = javax.rmi.CORBA.Util.copyObjects( new java.lang.Object[] { cmdCookie, locale, data }, _orb());
				((ControlCenterEJB) so.servant).ideDeploy((java.lang.String) _args[0], (java.util.Locale) _args[1], (com.torrovo.nxj.controlcenter.ejb.IDEDeployData) _args[2]);
				return;
			}
			catch (Throwable ue) {
				try {
					Throwable wex = (Throwable) javax.rmi.CORBA.Util.copyObject(ue, _orb());
					if (wex instanceof ControlCenterException) { throw (ControlCenterException)wex; }
					throw javax.rmi.CORBA.Util.wrapException (wex);
				} catch (Throwable ue2) {
					throw rethrow$(ue2);
				}
			} finally {
				_servant_postinvoke(so);
			}
		}
		else
		{
			InputStream _in = null;
			try {
				try {
					OutputStream _out = (OutputStream) _request("ideDeploy", true);
					_out.write_value(cmdCookie, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					_out.write_value(data, class$com$unify$nxj$controlcenter$ejb$IDEDeployData != null ? class$com$unify$nxj$controlcenter$ejb$IDEDeployData : (class$com$unify$nxj$controlcenter$ejb$IDEDeployData = class$("com.torrovo.nxj.controlcenter.ejb.IDEDeployData")));
					// The reply carries no return value, so the stream from _invoke is not kept;
					// _in is set only on a user exception.
					_invoke(_out);
					return;
				} catch (ApplicationException ex0) {
					_in = (InputStream)ex0.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else 
						throw new UnexpectedException(_id);
				} catch (RemarshalException ex1) {
					ideDeploy(cmdCookie, locale, data);
					return;
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}

	public void initiateDeploymentFileTransfer(final java.lang.String cmdCookie, final java.util.Locale locale, final java.lang.String fileName) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke( "initiateDeploymentFileTransfer", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so == null)
			{
				initiateDeploymentFileTransfer(cmdCookie, locale, fileName);
				return;
			}
			try 
			{
				Object[] _args = javax.rmi.CORBA.Util.copyObjects( new java.lang.Object[] { cmdCookie, locale, fileName }, _orb());
				((ControlCenterEJB) so.servant).initiateDeploymentFileTransfer((java.lang.String) _args[0], (java.util.Locale) _args[1], (java.lang.String) _args[2]);
				return;
			}
			catch (Throwable ue) {
				try {
					Throwable wex = (Throwable) javax.rmi.CORBA.Util.copyObject(ue, _orb());
					if (wex instanceof ControlCenterException) { throw (ControlCenterException)wex; }
					// Checked after ControlCenterException; if one type extended the other, this
					// order would decide which branch catches it.
					if (wex instanceof ControlCenterLockTimeoutException) { throw (ControlCenterLockTimeoutException)wex; }
					throw javax.rmi.CORBA.Util.wrapException (wex);
				} catch (Throwable ue2) {
					throw rethrow$(ue2);
				}
			} finally {
				_servant_postinvoke(so);
			}
		}
		else
		{
			InputStream _in = null;
			try {
				try {
					OutputStream _out = (OutputStream) _request("initiateDeploymentFileTransfer", true);
					_out.write_value(cmdCookie, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					_out.write_value(fileName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_invoke(_out);
					return;
				} catch (ApplicationException ex0) {
					_in = (InputStream)ex0.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
						throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					else 
						throw new UnexpectedException(_id);
				} catch (RemarshalException ex1) {
					initiateDeploymentFileTransfer(cmdCookie, locale, fileName);
					return;
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}

	public boolean isCookieValid(String cmdCookie) throws java.rmi.RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke( "isCookieValid", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so == null)
			{
				return isCookieValid(cmdCookie);
			}
			try 
			{
				// The String argument is passed without copying, unlike the other methods.
				return ((ControlCenterEJB) so.servant).isCookieValid(cmdCookie);
			}
			catch (Throwable ue) {
				try {
					// No checked exceptions are declared, so every exception from the servant is
					// wrapped or rethrown.
					throw javax.rmi.CORBA.Util.wrapException ((Throwable) javax.rmi.CORBA.Util.copyObject(ue, _orb()));
				} catch (Throwable ue2) {
					throw rethrow$(ue2);
				}
			} finally {
				_servant_postinvoke(so);
			}
		}
		else
		{
			InputStream _in = null;
			try {
				try {
					OutputStream _out = (OutputStream) _request("isCookieValid", true);
					_out.write_value(cmdCookie, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_in = (InputStream) _invoke(_out);
					// A primitive boolean is read directly rather than as a value type.
					return _in.read_boolean();
				} catch (ApplicationException ex0) {
					_in = (InputStream)ex0.getInputStream();
					String _id = _in.read_string();
					// No user exceptions are declared, so any application exception reply is
					// unexpected.
					throw new UnexpectedException(_id);
				} catch (RemarshalException ex1) {
					return isCookieValid(cmdCookie);
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}

    public boolean isIdentical(EJBObject ejbobject)
        throws RemoteException
    {
        try
        {
            // Remote path: arguments are marshalled, the request is sent, and the reply is read.
            if(!Util.isLocal(this))
            {
                try
                {
                    org.omg.CORBA.portable.InputStream inputstream = null;
                    try
                    {
                        // The true flag asks for a reply; the boolean result is read from it.
                        org.omg.CORBA.portable.OutputStream outputstream = _request("isIdentical", true);
                        Util.writeRemoteObject(outputstream, ejbobject);
                        inputstream = _invoke(outputstream);
                        return inputstream.read_boolean();
                    }
                    catch(ApplicationException applicationexception)
                    {
                        // A user exception came back. This method declares none, so its repository
                        // ID only becomes the message of an UnexpectedException.
                        inputstream = applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // the request has to be sent again
                        return isIdentical(ejbobject);
                    }
                    finally
                    {
                        // The reply stream is released on every exit: normal return, application
                        // exception or remarshal. Otherwise the ORB keeps the reply buffer.
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    // ORB system exceptions are turned into the matching RemoteException subtypes
                    // so callers see only the RMI exception model.
                    throw Util.mapSystemException(systemexception);
                }
            }
            // Local path: the servant is called in the same JVM. The class passed must be one the
            // servant implements, or the ORB refuses the local dispatch.
            ServantObject servantobject = _servant_preinvoke("isIdentical",
                    class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject
                    : (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
            // The ORB returned no local servant, so the call starts over; the repeat may take the
            // remote branch.
            if(servantobject == null)
                return isIdentical(ejbobject);
            try
            {
                // The argument is copied through the ORB before the local call, so the servant
                // never shares the caller's object, as it would not across a real remote call.
                EJBObject ejbobject1 = (EJBObject)Util.copyObject(ejbobject, _orb());
                return ((EJBObject) servantobject.servant).isIdentical(ejbobject1);
            }
            catch(Throwable throwable)
            {
                // Exceptions from the local servant are copied and wrapped the same way a remote
                // fault would be, so callers see one behaviour whether the bean is local or
                // remote.
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            // Last catch for anything the branches above did not map, so no throwable leaves this
            // method unhandled.
            throw rethrow$(undeclared$);
        }
    }

    public boolean isServerFileAccessible(String s)
        throws RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("isServerFileAccessible", true);
                        // The String is written as a value type with its class, so a null argument
                        // can be sent too.
                        outputstream.write_value(s,
                                class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                        inputstream = (InputStream)_invoke(outputstream);
                        return inputstream.read_boolean();
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s1 = inputstream.read_string();
                        throw new UnexpectedException(s1);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // Remarshal means the ORB asks for the request to be sent again, for
                        // example after a forward; the call repeats with the same argument.
                        return isServerFileAccessible(s);
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject servantobject = _servant_preinvoke("isServerFileAccessible",
                    class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(servantobject == null)
                return isServerFileAccessible(s);
            try
            {
                // Strings are immutable, so the argument goes to the servant without a copy.
                return ((ControlCenterEJB) servantobject.servant).isServerFileAccessible(s);
            }
            catch(Throwable throwable)
            {
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public boolean isServerRunning()
        throws ControlCenterException, RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    InputStream inputstream = null;
                    try
                    {
                        // No arguments, so the request is sent at once.
                        inputstream = (InputStream)_invoke(_request("isServerRunning", true));
                        return inputstream.read_boolean();
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        // The reply names the exception by its repository ID. Only this ID is
                        // decoded into a ControlCenterException; any other ID becomes an
                        // UnexpectedException carrying that ID.
                        if(s.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException)inputstream.read_value(
                                    class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
                                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        throw new UnexpectedException(s);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        return isServerRunning();
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject servantobject = _servant_preinvoke("isServerRunning",
                    class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(servantobject == null)
                return isServerRunning();
            try
            {
                return ((ControlCenterEJB) servantobject.servant).isServerRunning();
            }
            catch(Throwable throwable1)
            {
                // The exception is copied first so the caller never gets the servant's own object.
                // Only ControlCenterException is rethrown as itself; anything else is wrapped for
                // the caller.
                Throwable throwable2 = (Throwable)Util.copyObject(throwable1, _orb());
                if(throwable2 instanceof ControlCenterException)
                    throw (ControlCenterException)throwable2;
                throw Util.wrapException(throwable2);
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public void logout(String s)
        throws RemoteException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    InputStream inputstream = null;
                    try
                    {
                        OutputStream outputstream = (OutputStream)_request("logout", true);
                        outputstream.write_value(s,
                                class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                        // The reply carries no result; completing the invocation is all a void
                        // method needs.
                        _invoke(outputstream);
                        return;
                    }
                    catch(ApplicationException applicationexception)
                    {
                        inputstream = (InputStream)applicationexception.getInputStream();
                        String s1 = inputstream.read_string();
                        throw new UnexpectedException(s1);
                    }
                    catch(RemarshalException remarshalexception)
                    {
                        // The request is sent again; logout returns nothing, so it just returns
                        // once the repeat finishes.
                        logout(s);
                        return;
                    }
                    finally
                    {
                        _releaseReply(inputstream);
                    }
                }
                catch(SystemException systemexception)
                {
                    throw Util.mapSystemException(systemexception);
                }
            }
            ServantObject servantobject = _servant_preinvoke("logout",
                    class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                    ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                    : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(servantobject == null)
            {
                logout(s);
                return;
            }
            try
            {
                ((ControlCenterEJB) servantobject.servant).logout(s);
            }
            catch(Throwable throwable)
            {
                throw Util.wrapException((Throwable)Util.copyObject(throwable, _orb()));
            }
            finally
            {
                _servant_postinvoke(servantobject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    public void redeployApplicationPackage(String token, java.util.Locale locale, String packageName, com.torrovo.nxj.controlcenter.data.ControlCenterPackage controlCenterPackage, boolean restartOnDeployment) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
      try {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("redeployApplicationPackage", true);

                    // The arguments must be written in the same order the servant reads them:
                    // token, locale, packageName, package, then the flag. Reordering or adding a
                    // parameter changes the wire format on both sides.
                    _out.write_value(token, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(locale, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
                    _out.write_value(packageName, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(controlCenterPackage, class$com$unify$nxj$controlcenter$data$ControlCenterPackage == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")) : class$com$unify$nxj$controlcenter$data$ControlCenterPackage);
                    // The primitive boolean goes out with write_boolean, not write_value, so it
                    // carries no value header and no type.
                    _out.write_boolean(restartOnDeployment);
                    _invoke(_out);

                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // The reply stream starts with the repository ID, and only then the exception
                    // value. Each ID string must match the declared exception exactly, or the call
                    // surfaces as an UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterIgnorableEx:1.0"))
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException);
                    else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
                    else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    else
                        throw new UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                    // A RemarshalException means the ORB wants the request sent again, so the
                    // whole call is repeated from the start. The shown code sets no limit on how
                    // many times this can repeat.
                    redeployApplicationPackage(token, locale, packageName, controlCenterPackage, restartOnDeployment);
                } finally {
                    // _in is still null after a normal void reply, because the result stream is
                    // never kept here. _releaseReply is called on every exit, including on null.
                    _releaseReply(_in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                // ORB system exceptions are mapped to RemoteException, so callers only see the
                // declared throws types.
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // This is the colocated path. A non-null servant object must be paired with
            // _servant_postinvoke, which the finally block guarantees.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("redeployApplicationPackage", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if (_so == null) {
               // No colocated servant was available, so the call starts over. The next attempt
               // checks Util.isLocal again and may take the remote path instead.
               redeployApplicationPackage(token, locale, packageName, controlCenterPackage, restartOnDeployment);
               return;
            }
            try {
                // the colocated servant gets copies, not the caller's objects
                Object _arguments[] = new Object[4];
                _arguments[0] = token;
                _arguments[1] = locale;
                _arguments[2] = packageName;
                _arguments[3] = controlCenterPackage;
                // The arguments are copied together in one call, so two arguments that refer to
                // the same object still share one copy afterwards.
                _arguments = Util.copyObjects(_arguments, _orb());

                token = (String)_arguments[0];
                locale = (java.util.Locale)_arguments[1];
                packageName = (String)_arguments[2];
                controlCenterPackage = (com.torrovo.nxj.controlcenter.data.ControlCenterPackage)_arguments[3];

                ((ControlCenterEJB)_so.servant).redeployApplicationPackage(token, locale, packageName, controlCenterPackage, restartOnDeployment);
            } catch(com.torrovo.nxj.controlcenter.ejb.ControlCenterException ex) {
                // The exception is copied before it is rethrown, so the caller never holds the
                // servant's own instance. The same rule applies to the catches below.
                throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) Util.copyObject(ex, _orb());
            } catch(java.lang.Throwable ex) {
                // Any undeclared throwable is copied and then wrapped, so the caller sees the same
                // kind of failure as on the remote path.
                throw Util.wrapException((java.lang.Throwable) Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
      } catch(java.lang.Throwable thrown) {
        // Every throwable from either path, including the declared ones, leaves through rethrow$.
        throw rethrow$(thrown);
      }
    }

    /**
     * This method declares only RemoteException, so the remote path has no application exceptions
     * to match.
     */
    public String registerControlCenterHttpSession(String controlCenterTypeId, java.util.Locale currentLocale, String code, String username, String sessionId) throws java.rmi.RemoteException {
      try {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("registerControlCenterHttpSession", true);

                    _out.write_value(controlCenterTypeId, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(currentLocale, class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale);
                    _out.write_value(code, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(username, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    _out.write_value(sessionId, class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);
                    // The reply stream is kept in _in so the finally block can release it after
                    // the result is read.
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
                    return (String)_in.read_value(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String);

                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // No user exception is declared for this method, so any repository ID that
                    // arrives is unexpected.
                    throw new UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                    // The retry returns the result of the repeated call, so a successful resend
                    // still yields the string.
                    return registerControlCenterHttpSession(controlCenterTypeId, currentLocale, code, username, sessionId);
                } finally {
                    _releaseReply(_in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // The servant is looked up against the ControlCenterEJB interface because this method
            // belongs to it.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("registerControlCenterHttpSession", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
            if (_so == null) {
               return registerControlCenterHttpSession(controlCenterTypeId, currentLocale, code, username, sessionId);
            }
            try {
                // All five arguments are objects, so every one of them is copied before the
                // servant sees it.
                Object _arguments[] = new Object[5];
                _arguments[0] = controlCenterTypeId;
                _arguments[1] = currentLocale;
                _arguments[2] = code;
                _arguments[3] = username;
                _arguments[4] = sessionId;
                _arguments = Util.copyObjects(_arguments, _orb());
                controlCenterTypeId = (String)_arguments[0];
                currentLocale = (java.util.Locale)_arguments[1];
                code = (String)_arguments[2];
                username = (String)_arguments[3];
                sessionId = (String)_arguments[4];
                // The result is not copied on the way back. Only thrown exceptions pass through
                // copyObject.
                return ((ControlCenterEJB)_so.servant).registerControlCenterHttpSession(controlCenterTypeId, currentLocale, code, username, sessionId);
            } catch(java.lang.Throwable ex) {
                throw Util.wrapException((java.lang.Throwable) Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
      } catch(java.lang.Throwable thrown) {
        throw rethrow$(thrown);
      }
    }

    /**
     * remove takes no arguments, so the request body is empty and only the reply carries data.
     */
    public void remove() throws java.rmi.RemoteException, RemoveException {
      try {
        if (!Util.isLocal(this)) {
            try {
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("remove", true);
                    _invoke(_out);

                } catch(org.omg.CORBA.portable.ApplicationException _ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // RemoveException is the only application exception this call decodes. Any
                    // other ID becomes an UnexpectedException.
                    if (_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                        throw (RemoveException)_in.read_value(class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException);
                    else
                        throw new UnexpectedException(_id);
                } catch(org.omg.CORBA.portable.RemarshalException _exception) {
                    remove();
                } finally {
                    _releaseReply(_in);
                }
            } catch(org.omg.CORBA.SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
        else {
            // The servant is looked up against EJBObject, not ControlCenterEJB, because remove is
            // declared on EJBObject.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("remove", class$javax$ejb$EJBObject == null ? (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")) : class$javax$ejb$EJBObject);
            if (_so == null) {
               remove();
               return;
            }
            try {
                ((EJBObject)_so.servant).remove();
            } catch(javax.ejb.RemoveException ex) {
                // RemoveException is copied before it is rethrown, as the declared exceptions are
                // in the other methods.
                throw (javax.ejb.RemoveException) Util.copyObject(ex, _orb());
            } catch(java.lang.Throwable ex) {
                throw Util.wrapException((java.lang.Throwable) Util.copyObject(ex, _orb()));
            } finally {
                _servant_postinvoke(_so);
            }
        }
      } catch(java.lang.Throwable thrown) {
        throw rethrow$(thrown);
      }
    }

	/**
	 * Removes an application package, either through the remote ORB call or directly on a local servant.
	 */
	public void removeApplicationPackage(String context, java.util.Locale locale, String name, boolean option)
			throws java.rmi.RemoteException, ControlCenterException, ControlCenterIgnorableException, ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterLicenseException, ControlCenterLockTimeoutException {
		try {
			// The locality test runs on every call, because where the target lives can change
			// between calls.
			if (!javax.rmi.CORBA.Util.isLocal(this)) {
				try {
					InputStream _in = null;
					try {
						// The second argument asks for a reply, so _invoke waits for the result
						// and any exception.
						OutputStream _out = (OutputStream) _request("removeApplicationPackage", true);
						// The write order context, locale, name, option is the wire order and must
						// match what the server skeleton reads.
						_out.write_value(context, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
						_out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						_out.write_boolean(option);
						_invoke(_out);
					} catch (org.omg.CORBA.portable.ApplicationException _ex) {
						_in = (InputStream) _ex.getInputStream();
						// The repository id in the reply selects the concrete exception to
						// unmarshal. An id not listed here becomes an UnexpectedException that
						// carries the id.
						String repositoryId = _in.read_string();
						// Each read_value call must name the exact class for its repository id, or
						// unmarshalling will not rebuild the right type.
						if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						else if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterIgnorableEx:1.0"))
							throw (ControlCenterIgnorableException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException
									: (class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException")));
						else if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0"))
							throw (ControlCenterAuthorizationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException
									: (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
						else if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
							throw (ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
									: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						else if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0"))
							throw (ControlCenterLicenseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException
									: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")));
						else if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
							throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
									: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						else
							throw new java.rmi.UnexpectedException(repositoryId);
					} catch (org.omg.CORBA.portable.RemarshalException _ex) {
						// Remarshal tells the stub to send the request again, which may go to a
						// new target. Recursing repeats the whole call with the same arguments,
						// including the local check.
						removeApplicationPackage(context, locale, name, option);
					} finally {
						// The reply stream is released on every exit, including the normal path
						// where _in is still null.
						_releaseReply(_in);
					}
				} catch (org.omg.CORBA.SystemException ex) {
					// ORB system exceptions are mapped to RemoteException or its subclasses for
					// RMI callers.
					throw javax.rmi.CORBA.Util.mapSystemException(ex);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("removeApplicationPackage", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				// A null servant means the local call cannot go ahead, so the whole method is
				// called again and isLocal is re-evaluated. The return keeps the rest of this
				// branch from running with a null servant.
				if (_so == null) {
					removeApplicationPackage(context, locale, name, option);
					return;
				}
				try {
					// Arguments are copied before the local call so the servant gets the same
					// pass-by-value result as the remote path. Mutating the copies cannot reach
					// the caller's objects. The boolean needs no copy because primitives are
					// already passed by value.
					Object[] copies = javax.rmi.CORBA.Util.copyObjects(new Object[]{context, locale, name}, _orb());
					String contextCopy = (String) copies[0];
					java.util.Locale localeCopy = (java.util.Locale) copies[1];
					String nameCopy = (String) copies[2];
                    ((ControlCenterEJB) _so.servant).removeApplicationPackage(contextCopy, localeCopy, nameCopy, option);
				} catch (Throwable ex) {
					// The thrown object is copied too, so the caller never shares an exception
					// instance with the servant.
					Throwable throwable = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
					if (throwable instanceof ControlCenterException) {
						throw (ControlCenterException) throwable;
					}
					if (throwable instanceof ControlCenterIgnorableException) {
						throw (ControlCenterIgnorableException) throwable;
					}
					if (throwable instanceof ControlCenterAuthorizationException) {
						throw (ControlCenterAuthorizationException) throwable;
					}
					if (throwable instanceof ControlCenterResourceNotFoundException) {
						throw (ControlCenterResourceNotFoundException) throwable;
					}
					if (throwable instanceof ControlCenterLicenseException) {
						throw (ControlCenterLicenseException) throwable;
					}
					if (throwable instanceof ControlCenterLockTimeoutException) {
						throw (ControlCenterLockTimeoutException) throwable;
					}
					// Any throwable not in the declared list is wrapped by the library into an
					// exception the caller can handle, so no undeclared checked exception escapes
					// this branch.
					throw javax.rmi.CORBA.Util.wrapException(throwable);
				} finally {
					// Each successful preinvoke must be paired with postinvoke, even when the
					// servant throws.
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			// Anything that was neither returned nor thrown as a declared type passes through
			// rethrow$ before it reaches the caller.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Removes a Control Center menu, either through the remote ORB call or directly on a local servant.
	 */
	public void removeControlCenterMenu(String context, java.util.Locale locale, String name)
			throws java.rmi.RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceInUseException, ControlCenterLockTimeoutException {
		try {
			if (!javax.rmi.CORBA.Util.isLocal(this)) {
				try {
					InputStream _in = null;
					try {
						// The request name must match the operation name the server dispatches on.
						OutputStream _out = (OutputStream) _request("removeControlCenterMenu", true);
						// The write order context, locale, name is the wire order and must match
						// the server side.
						_out.write_value(context, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
						_out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						_invoke(_out);
					} catch (org.omg.CORBA.portable.ApplicationException _ex) {
						_in = (InputStream) _ex.getInputStream();
						// Only the four exception ids this method declares are mapped. Any other
						// id becomes an UnexpectedException.
						String repositoryId = _in.read_string();
						if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						else if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
							throw (ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
									: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						else if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0"))
							throw (ControlCenterResourceInUseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException
									: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")));
						else if (repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
							throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
									: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						else
							throw new java.rmi.UnexpectedException(repositoryId);
					} catch (org.omg.CORBA.portable.RemarshalException _ex) {
						// The call is retried from the top after a remarshal request, with the
						// same arguments.
						removeControlCenterMenu(context, locale, name);
					} finally {
						_releaseReply(_in);
					}
				} catch (org.omg.CORBA.SystemException ex) {
					throw javax.rmi.CORBA.Util.mapSystemException(ex);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("removeControlCenterMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				// Without a servant, the call starts over and may go remote. The return stops the
				// local path from running with a null servant.
				if (_so == null) {
					removeControlCenterMenu(context, locale, name);
					return;
				}
				try {
					// Copies keep the servant from sharing argument objects with the caller,
					// matching remote semantics.
					Object[] copies = javax.rmi.CORBA.Util.copyObjects(new Object[]{context, locale, name}, _orb());
					String contextCopy = (String) copies[0];
					java.util.Locale localeCopy = (java.util.Locale) copies[1];
					String nameCopy = (String) copies[2];
                    ((ControlCenterEJB) _so.servant).removeControlCenterMenu(contextCopy, localeCopy, nameCopy);
				} catch (Throwable ex) {
					// The thrown object is copied before its type is checked, so declared
					// exceptions reach the caller as copies.
					Throwable throwable = (Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
					if (throwable instanceof ControlCenterException) {
						throw (ControlCenterException) throwable;
					}
					if (throwable instanceof ControlCenterResourceNotFoundException) {
						throw (ControlCenterResourceNotFoundException) throwable;
					}
					if (throwable instanceof ControlCenterResourceInUseException) {
						throw (ControlCenterResourceInUseException) throwable;
					}
					if (throwable instanceof ControlCenterLockTimeoutException) {
						throw (ControlCenterLockTimeoutException) throwable;
					}
					throw javax.rmi.CORBA.Util.wrapException(throwable);
				} finally {
					// Postinvoke always runs so the servant reservation made by preinvoke is
					// released.
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			// Any undeclared throwable is funneled through rethrow$ before it reaches the caller.
			throw rethrow$(undeclared$);
		}
	}

	public void removeGroupControlCenterProfile(java.lang.String arg0, java.lang.String arg1) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		try {
			if (!Util.isLocal(this)) {
				try {
					InputStream in = null;
					try {
						// Not overloaded, so the plain method name is the operation id; the true
						// flag means a reply is expected.
						OutputStream out = (OutputStream) this._request("removeGroupControlCenterProfile", true);
						// Arguments go on the stream in declaration order and are read back in
						// that order; swapping these writes swaps the values on the server.
						out.write_value(arg0, (class$java$lang$String != null ? class$java$lang$String : ((class$java$lang$String = class$("java.lang.String")))));
						out.write_value(arg1, (class$java$lang$String != null ? class$java$lang$String : ((class$java$lang$String = class$("java.lang.String")))));
						this._invoke(out);
						return;
					} catch (ApplicationException e) {
						in = (InputStream) e.getInputStream();
						String _id = in.read_string();
						// The repository id from the reply picks the declared exception to
						// unmarshal; an id matching none of the checks becomes UnexpectedException
						// below.
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						// Reached for any application exception not declared by this method.
						throw new UnexpectedException(_id);
					} catch (RemarshalException _ex) {
						// A RemarshalException asks for the request to be sent again, so the call
						// repeats with the same arguments; nothing bounds the number of retries.
						removeGroupControlCenterProfile(arg0, arg1);
						return;
					} finally {
						// Runs on every exit path; in is still null after a normal return, so the
						// reply is released only when one was read.
						this._releaseReply(in);
					}
				} catch (SystemException ex) {
					// CORBA system exceptions become RemoteException subtypes, so callers see RMI
					// semantics rather than ORB exceptions.
					throw Util.mapSystemException(ex);
				}
			} else {
				// The local path calls the servant in this JVM directly; the operation name must
				// match the remote one so the ORB applies the same policy.
				ServantObject _so = _servant_preinvoke("removeGroupControlCenterProfile", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
				// A null servant means the local call cannot be made, so the method runs again,
				// which may now take the remote path.
				if (_so == null) {
					removeGroupControlCenterProfile(arg0, arg1);
					return;
				}
				try {
					((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant).removeGroupControlCenterProfile(arg0, arg1);
				} catch (Throwable ex) {
					// The exception is copied through the ORB before rethrowing, so the caller
					// gets the same pass-by-value behaviour as a remote call.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) exCopy;
					}
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) exCopy;
					}
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) exCopy;
					}
					// Anything not declared, including runtime errors from the servant, is wrapped
					// the way a remote call would surface it.
					throw Util.wrapException(exCopy);
				} finally {
					// Pairs with _servant_preinvoke and runs even when the servant throws, so the
					// local dispatch is always released.
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			// Catches every throwable from both paths; rethrow$ is expected to pass declared
			// exceptions through unchanged.
			throw rethrow$(undeclared$);
		}
	} // removeGroupControlCenterProfile

	public void removeUserControlCenterProfile(java.lang.String arg0) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		try {
			if (!Util.isLocal(this)) {
				try {
					InputStream in = null;
					try {
						// The operation name carries the mangled argument types because
						// removeUserControlCenterProfile is overloaded; the server dispatches on
						// this exact string, so it must match the skeleton and the two-argument
						// form below.
						OutputStream out = (OutputStream) this._request("removeUserControlCenterProfile__CORBA_WStringValue", true);
						out.write_value(arg0, (class$java$lang$String != null ? class$java$lang$String : ((class$java$lang$String = class$("java.lang.String")))));
						this._invoke(out);
						return;
					} catch (ApplicationException e) {
						in = (InputStream) e.getInputStream();
						String _id = in.read_string();
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						throw new UnexpectedException(_id);
					} catch (RemarshalException _ex) {
						// Retries the one-argument overload, not the two-argument one, on
						// remarshal.
						removeUserControlCenterProfile(arg0);
						return;
					} finally {
						this._releaseReply(in);
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				}
			} else {
				// Uses the same overloaded operation id as the remote request for this overload.
				ServantObject _so = _servant_preinvoke("removeUserControlCenterProfile__CORBA_WStringValue", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
				if (_so == null) {
					// Falls back to a fresh call of this same overload when no local servant is
					// available.
					removeUserControlCenterProfile(arg0);
					return;
				}
				try {
					((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant).removeUserControlCenterProfile(arg0);
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) exCopy;
					}
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) exCopy;
					}
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) exCopy;
					}
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	} // removeUserControlCenterProfile

	public void removeUserControlCenterProfile(java.lang.String arg0, java.lang.String arg1) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		try {
			if (!Util.isLocal(this)) {
				try {
					InputStream in = null;
					try {
						// Distinct from the one-argument overload's name; renaming either side
						// without the other sends the call to the wrong method.
						OutputStream out = (OutputStream) this._request("removeUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", true);
						out.write_value(arg0, (class$java$lang$String != null ? class$java$lang$String : ((class$java$lang$String = class$("java.lang.String")))));
						out.write_value(arg1, (class$java$lang$String != null ? class$java$lang$String : ((class$java$lang$String = class$("java.lang.String")))));
						this._invoke(out);
						return;
					} catch (ApplicationException e) {
						in = (InputStream) e.getInputStream();
						String _id = in.read_string();
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						throw new UnexpectedException(_id);
					} catch (RemarshalException _ex) {
						removeUserControlCenterProfile(arg0, arg1);
						return;
					} finally {
						this._releaseReply(in);
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				}
			} else {
				// Uses the same overloaded operation id as the remote request for the two-argument
				// overload.
				ServantObject _so = _servant_preinvoke("removeUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
				if (_so == null) {
					removeUserControlCenterProfile(arg0, arg1);
					return;
				}
				try {
					((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant).removeUserControlCenterProfile(arg0, arg1);
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) exCopy;
					}
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) exCopy;
					}
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) exCopy;
					}
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	} // removeUserControlCenterProfile
    
    @Override
    public void saveApplicationSecurityMap(String s, String s2, Locale locale) throws ControlCenterException, RemoteException {
        try {
            if (Util.isLocal((Stub)this)) {
                // The interface class is looked up by name on first use and then cached in a
                // static field. A race between threads can only store the same Class twice.
                ServantObject servant_preinvoke = this._servant_preinvoke("saveApplicationSecurityMap", (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means the ORB will not allow a local call for this method. The
                // method calls itself again so that isLocal is checked anew and the remote path
                // can be taken.
                if (servant_preinvoke == null) {
                    saveApplicationSecurityMap(s, s2, locale);
                    return;
                }
                try {
                    // The arguments are copied through the ORB so the servant gets pass-by-value
                    // behaviour, as it would over the wire. Without the copy, changes the servant
                    // makes to a mutable argument would be visible to the caller. The array order
                    // must match the casts below.
                    Object[] copyObjects = Util.copyObjects(new Object[] { s, s2, locale }, this._orb());
                    String s3 = (String)copyObjects[0];
                    final String s4 = (String)copyObjects[1];
                    final Locale locale2 = (Locale)copyObjects[2];
                    ((ControlCenterEJB)servant_preinvoke.servant).saveApplicationSecurityMap(s3, s4, locale2);
                    return;
                }
                catch (Throwable t) {
                    // The exception is copied as well, so the caller never holds the servant's own
                    // instance.
                    final Throwable copyObject = (Throwable)Util.copyObject((Object)t, this._orb());
                    // Only the declared application exception is rethrown as itself. Any other
                    // throwable is wrapped by Util.wrapException.
                    if (copyObject instanceof ControlCenterException) {
                        throw (ControlCenterException)copyObject;
                    }
                    throw Util.wrapException(copyObject);
                }
                finally {
                    // Runs on every outcome, including an exception, so the servant obtained by
                    // _servant_preinvoke is always released.
                    this._servant_postinvoke(servant_preinvoke);
                }
            }
            else {
                try {
                    InputStream inputStream = null;
                    try {
                        // The operation name must match the name the server skeleton dispatches
                        // on. The boolean asks for a reply, so failures come back to this call.
                        final OutputStream request = (OutputStream)this._request("saveApplicationSecurityMap", true);
                        // Arguments are written in declaration order: the two strings, then the
                        // locale. The server reads them in that same order, so this order must not
                        // change.
                        request.write_value(s, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(s2, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(locale, (_ControlCenterEJB_Stub.class$java$util$Locale != null) ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        this._invoke(request);
                        return;
                    }
                    catch (ApplicationException ex) {
                        // An application exception carries a repository id followed by the
                        // marshalled exception. The id has to be read first.
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        // The id is the IDL form of the exception name, ending in Ex rather than
                        // Exception. It must be the same string the server writes.
                        if (read_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)inputStream.read_value((_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        // Any repository id other than the expected one has no matching declared
                        // exception. It reaches the caller as an UnexpectedException that carries
                        // the id.
                        throw new UnexpectedException(read_string);
                    }
                    catch (RemarshalException ex3) {
                        // the ORB asked for the request to be sent again
                        saveApplicationSecurityMap(s, s2, locale);
                        return;
                    }
                    finally {
                        // The stream is still null on a normal return or a remarshal. It is set
                        // only when an application exception reply was read.
                        this._releaseReply(inputStream);
                    }
                }
                catch (SystemException ex2) {
                    // CORBA system exceptions are turned into their RemoteException equivalents,
                    // so callers only see the RMI exception types.
                    throw Util.mapSystemException(ex2);
                }
            }
        }
        catch (Throwable undeclared$) {
            // rethrows the throwable unchanged
            throw rethrow$(undeclared$);
        }
    }
    
    @Override
    public void setAdminPW(String s, String s2, Locale locale) throws ControlCenterException, RemoteException {
        try {
            if (Util.isLocal((Stub)this)) {
                // Same local or remote dispatch as saveApplicationSecurityMap, with the same
                // copying and exception rules.
                ServantObject servant_preinvoke = this._servant_preinvoke("setAdminPW", (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (servant_preinvoke == null) {
                    setAdminPW(s, s2, locale);
                    return;
                }
                try {
                    // The password arguments are copied before the servant sees them, so the
                    // caller's objects are never shared with the servant.
                    Object[] copyObjects = Util.copyObjects(new Object[] { s, s2, locale }, this._orb());
                    String s3 = (String)copyObjects[0];
                    final String s4 = (String)copyObjects[1];
                    final Locale locale2 = (Locale)copyObjects[2];
                    ((ControlCenterEJB)servant_preinvoke.servant).setAdminPW(s3, s4, locale2);
                    return;
                }
                catch (Throwable t) {
                    final Throwable copyObject = (Throwable)Util.copyObject((Object)t, this._orb());
                    if (copyObject instanceof ControlCenterException) {
                        throw (ControlCenterException)copyObject;
                    }
                    throw Util.wrapException(copyObject);
                }
                finally {
                    this._servant_postinvoke(servant_preinvoke);
                }
            }
            else {
                try {
                    InputStream inputStream = null;
                    try {
                        // setAdminPW sends its arguments as ordinary request values, in the order
                        // of the parameter list.
                        final OutputStream request = (OutputStream)this._request("setAdminPW", true);
                        request.write_value(s, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(s2, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(locale, (_ControlCenterEJB_Stub.class$java$util$Locale != null) ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        this._invoke(request);
                        return;
                    }
                    catch (ApplicationException ex) {
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        if (read_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)inputStream.read_value((_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(read_string);
                    }
                    catch (RemarshalException ex3) {
                        // the ORB asked for the request to be sent again
                        setAdminPW(s, s2, locale);
                        return;
                    }
                    finally {
                        this._releaseReply(inputStream);
                    }
                }
                catch (SystemException ex2) {
                    throw Util.mapSystemException(ex2);
                }
            }
        }
        catch (Throwable undeclared$) {
            // rethrows the throwable unchanged
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Unlike the methods above, the local path here passes the arguments to the servant without
     * copying them through the ORB.
     */
    public void setSSOCookie(final String s, final String s2) throws RemoteException, ControlCenterException {
        try {
            if (Util.isLocal((Stub)this)) {
                // On the local path only ControlCenterException is rethrown as itself. Everything
                // else is wrapped.
                ServantObject servant_preinvoke = this._servant_preinvoke("setSSOCookie", (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (servant_preinvoke == null) {
                    setSSOCookie(s, s2);
                    return;
                }
                try {
                    ((ControlCenterEJB)servant_preinvoke.servant).setSSOCookie(s, s2);
                    return;
                }
                catch (Throwable t) {
                    final Throwable copyObject = (Throwable)Util.copyObject((Object)t, this._orb());
                    if (copyObject instanceof ControlCenterException) {
                        throw (ControlCenterException)copyObject;
                    }
                    throw Util.wrapException(copyObject);
                }
                finally {
                    this._servant_postinvoke(servant_preinvoke);
                }
            }
            else {
                try {
                    InputStream inputStream = null;
                    try {
                        // Two string values are written and no locale, so the server side must
                        // expect exactly two values for this operation.
                        final OutputStream request = (OutputStream)this._request("setSSOCookie", true);
                        request.write_value(s, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(s2, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        this._invoke(request);
                        return;
                    }
                    catch (ApplicationException ex) {
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        if (read_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)inputStream.read_value((_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(read_string);
                    }
                    catch (RemarshalException ex3) {
                        // the ORB asked for the request to be sent again
                        setSSOCookie(s, s2);
                        return;
                    }
                    finally {
                        this._releaseReply(inputStream);
                    }
                }
                catch (SystemException ex2) {
                    throw Util.mapSystemException(ex2);
                }
            }
        }
        catch (Throwable undeclared$) {
            // rethrows the throwable unchanged
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * This method declares ControlCenterInvalidSessionException rather than
     * ControlCenterException, and both dispatch paths test for that type.
     */
    public void unregisterControlCenterHttpSession(final String s) throws RemoteException, ControlCenterInvalidSessionException {
        try {
            if (Util.isLocal((Stub)this)) {
                ServantObject servant_preinvoke = this._servant_preinvoke("unregisterControlCenterHttpSession", (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (servant_preinvoke == null) {
                    unregisterControlCenterHttpSession(s);
                    return;
                }
                try {
                    ((ControlCenterEJB)servant_preinvoke.servant).unregisterControlCenterHttpSession(s);
                    return;
                }
                catch (Throwable t) {
                    final Throwable copyObject = (Throwable)Util.copyObject((Object)t, this._orb());
                    // Only the invalid-session exception is passed through as itself. A
                    // ControlCenterException thrown here would be wrapped instead.
                    if (copyObject instanceof ControlCenterInvalidSessionException) {
                        throw (ControlCenterInvalidSessionException)copyObject;
                    }
                    throw Util.wrapException(copyObject);
                }
                finally {
                    this._servant_postinvoke(servant_preinvoke);
                }
            }
            else {
                try {
                    InputStream inputStream = null;
                    try {
                        final OutputStream request = (OutputStream)this._request("unregisterControlCenterHttpSession", true);
                        request.write_value(s, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        this._invoke(request);
                        return;
                    }
                    catch (ApplicationException ex) {
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        // This repository id differs from the one the other methods use. Both
                        // strings must be changed together with the server if the exception is
                        // ever renamed.
                        if (read_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                            throw (ControlCenterInvalidSessionException)inputStream.read_value((_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        }
                        throw new UnexpectedException(read_string);
                    }
                    catch (RemarshalException ex3) {
                        // the ORB asked for the request to be sent again
                        unregisterControlCenterHttpSession(s);
                        return;
                    }
                    finally {
                        this._releaseReply(inputStream);
                    }
                }
                catch (SystemException ex2) {
                    throw Util.mapSystemException(ex2);
                }
            }
        }
        catch (Throwable undeclared$) {
            // rethrows the throwable unchanged
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends the new and the current defaults to the bean. Remote targets are marshalled over IIOP.
     * A colocated servant is called directly on copies of the arguments. Both paths raise the same
     * declared exceptions.
     */
    public void updateControlCenterDefaults( String schemaDir, java.util.Locale locale, ControlCenterDefaults newValues, ControlCenterDefaults currentValues ) throws java.rmi.RemoteException, ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException
    {
    // Util.isLocal is true only when the target lives in this ORB's process. Then the direct
    // servant path below is used instead of a network request.
    if( !Util.isLocal( this ) )
        {
        try
            {
            InputStream $in = null;
            try
                {
                // The true argument asks for a reply, so _invoke waits for the server and surfaces
                // any declared exception as an ApplicationException.
                OutputStream $out = (OutputStream)_request( "updateControlCenterDefaults", true );
                $out.write_value( schemaDir, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$( "java.lang.String" ) ) ) );
                $out.write_value( locale, ( class$java$util$Locale != null ? class$java$util$Locale : ( class$java$util$Locale = class$( "java.util.Locale" ) ) ) );
                // Both ControlCenterDefaults arguments are written with the same cached Class. The
                // server must read them back in this exact order: schemaDir, locale, newValues,
                // currentValues.
                $out.write_value( newValues, ( class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : ( class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$( "com.torrovo.nxj.controlcenter.data.ControlCenterDefaults" ) ) ) );
                $out.write_value( currentValues, ( class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : ( class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$( "com.torrovo.nxj.controlcenter.data.ControlCenterDefaults" ) ) ) );
                _invoke( $out );
                return;
                }
            catch( org.omg.CORBA.portable.ApplicationException $ex )
                {
                // The reply stream starts with the repository id of the thrown exception. The
                // exception value follows it, so the id must be read first.
                $in = (InputStream)$ex.getInputStream();
                String $_id = $in.read_string();
                // These ids must match the ones the server side writes for each declared
                // exception. An id with no match here falls through to UnexpectedException.
                if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException" ) ) );
                    }
                else
                    {
                    // An id not listed above is reported as UnexpectedException carrying that id,
                    // so the caller still gets a RemoteException subtype.
                    throw new UnexpectedException( $_id );
                    }
                }
            catch( org.omg.CORBA.portable.RemarshalException $ex )
                {
                // RemarshalException means the ORB wants the request sent again, for example after
                // a location forward. The whole call is repeated with the same arguments.
                updateControlCenterDefaults( schemaDir, locale, newValues, currentValues );
                }
            finally
                {
                // Runs on success, on application errors and on retry. $in is still null when no
                // reply stream was taken, which covers the normal return.
                _releaseReply( $in );
                }
            }
        catch( SystemException $ex )
            {
            // CORBA system errors such as a lost connection are turned into the matching
            // java.rmi.RemoteException subtype for the caller.
            throw Util.mapSystemException( $ex );
            }
        }
    else
        {
        org.omg.CORBA.portable.ServantObject $so =
        _servant_preinvoke( "updateControlCenterDefaults", ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB" ) ) ) );
        // A null ServantObject means the servant cannot be used directly right now. The call is
        // repeated, and isLocal may then choose the remote path.
        if( $so == null )
            {
            updateControlCenterDefaults( schemaDir, locale, newValues, currentValues );
            return;
            }
        try
            {
            // Arguments
            Object[] $args = new Object[]
                    {
                    schemaDir, locale, newValues, currentValues
                    };
            // Copying gives the servant the same pass-by-value view a remote call would. Changes
            // the bean makes to its arguments never reach the caller's objects.
            $args = Util.copyObjects( $args, _orb() );
            String _arg0 = (java.lang.String)$args[0];
            java.util.Locale _arg1 = (java.util.Locale)$args[1];
            com.torrovo.nxj.controlcenter.data.ControlCenterDefaults _arg2 = (com.torrovo.nxj.controlcenter.data.ControlCenterDefaults)$args[2];
            com.torrovo.nxj.controlcenter.data.ControlCenterDefaults _arg3 = (com.torrovo.nxj.controlcenter.data.ControlCenterDefaults)$args[3];
            ControlCenterEJB _s = (ControlCenterEJB)$so.servant;
            _s.updateControlCenterDefaults( _arg0, _arg1, _arg2, _arg3 );
            }
        catch( Throwable $ex )
            {
            // The exception is copied too, so the caller cannot share state with the servant
            // through it. Declared types are rethrown as they are. Anything else is wrapped by
            // Util.wrapException.
            Throwable $ex2 = (Throwable)Util.copyObject( $ex, _orb() );
            if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)$ex2;
            }
            else
            throw Util.wrapException( $ex2 );
            }
        finally
            {
            // Always pairs with _servant_preinvoke, including when the servant throws.
            _servant_postinvoke( $so );
            }
        }
    }

    /**
     * Same protocol as updateControlCenterDefaults but for JAS credentials. This method's declared
     * set includes ControlCenterValidationException and not
     * ControlCenterResourceNotFoundException, and the id checks below follow that set.
     */
    public void updateControlCenterJASCredentials( String schemaDir, java.util.Locale locale, ControlCenterJASCredentials newValues, ControlCenterJASCredentials currentValues ) throws java.rmi.RemoteException, ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException
    {
    if( !Util.isLocal( this ) )
        {
        try
            {
            InputStream $in = null;
            try
                {
                // The operation name must equal the one the server dispatches on. A mismatch fails
                // at the server, not here.
                OutputStream $out = (OutputStream)_request( "updateControlCenterJASCredentials", true );
                $out.write_value( schemaDir, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$( "java.lang.String" ) ) ) );
                $out.write_value( locale, ( class$java$util$Locale != null ? class$java$util$Locale : ( class$java$util$Locale = class$( "java.util.Locale" ) ) ) );
                $out.write_value( newValues, ( class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null ? class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials : ( class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$( "com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials" ) ) ) );
                // New values are written before current values. Swapping them would hand the
                // server the wrong pair with no error at this point.
                $out.write_value( currentValues, ( class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null ? class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials : ( class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$( "com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials" ) ) ) );
                _invoke( $out );
                return;
                }
            catch( org.omg.CORBA.portable.ApplicationException $ex )
                {
                // Reading the id consumes it, so read_value then starts at the exception body.
                $in = (InputStream)$ex.getInputStream();
                String $_id = $in.read_string();
                if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0" ) )
                    {
                    // The validation id is checked only in this method, which matches the throws
                    // clause.
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException" ) ) );
                    }
                else if( $_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0" ) )
                    {
                    throw( com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException )$in.read_value( class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException" ) ) );
                    }
                else
                    {
                    throw new UnexpectedException( $_id );
                    }
                }
            catch( org.omg.CORBA.portable.RemarshalException $ex )
                {
                // The resend reuses the caller's original objects. Nothing was copied on this
                // path.
                updateControlCenterJASCredentials( schemaDir, locale, newValues, currentValues );
                }
            finally
                {
                _releaseReply( $in );
                }
            }
        catch( SystemException $ex )
            {
            throw Util.mapSystemException( $ex );
            }
        }
    else
        {
        org.omg.CORBA.portable.ServantObject $so =
        _servant_preinvoke( "updateControlCenterJASCredentials", ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : ( class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$( "com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB" ) ) ) );
        // No local servant was available, so the call is repeated from the top.
        if( $so == null )
            {
            updateControlCenterJASCredentials( schemaDir, locale, newValues, currentValues );
            return;
            }
        try
            {
            // Arguments
            Object[] $args = new Object[]
                    {
                    schemaDir, locale, newValues, currentValues
                    };
            // Both credential objects are deep-copied before the servant sees them. If newValues
            // and currentValues are the same object, copyObjects keeps them as one shared copy.
            $args = Util.copyObjects( $args, _orb() );
            String _arg0 = (java.lang.String)$args[0];
            java.util.Locale _arg1 = (java.util.Locale)$args[1];
            com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials _arg2 = (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)$args[2];
            com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials _arg3 = (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)$args[3];
            ControlCenterEJB _s = (ControlCenterEJB)$so.servant;
            _s.updateControlCenterJASCredentials( _arg0, _arg1, _arg2, _arg3 );
            }
        catch( Throwable $ex )
            {
            // A failure inside copyObject itself would escape this handler and not be mapped to a
            // declared type.
            Throwable $ex2 = (Throwable)Util.copyObject( $ex, _orb() );
            if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException)$ex2;
            }
            else if ( $ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException )
            {
            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)$ex2;
            }
            else
            throw Util.wrapException( $ex2 );
            }
        finally
            {
            // Releases the servant obtained by _servant_preinvoke on every exit path.
            _servant_postinvoke( $so );
            }
        }
    }

    public void updateControlCenterLocaleMap(String path, java.util.Locale locale, com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap oldMap, com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap newMap) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        if (Util.isLocal(this)) {
            // The local path asks the ORB for a servant object in the same process; the interface
            // class is looked up by name on first use and cached in the static field, so later
            // calls skip the lookup.
            ServantObject _so = _servant_preinvoke("updateControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object means the ORB declined the local path, so the call is made
            // again through this method, which reaches the remote request path when the object is
            // no longer local.
            if (_so == null) {
                updateControlCenterLocaleMap(path, locale, oldMap, newMap);
                return;
            }
            try {
                Object[] _args = new Object[4];
                _args[0] = path;
                _args[1] = locale;
                _args[2] = oldMap;
                _args[3] = newMap;
                // Arguments are copied through the ORB before the local servant sees them, giving
                // the same by-value behavior a remote call would have. A servant that changes a
                // map therefore never changes the caller's objects. The four results come back in
                // argument order and are cast back to the parameter types.
                Object[] _ret = Util.copyObjects(_args, _orb());
                path = (String) _ret[0];
                locale = (java.util.Locale) _ret[1];
                oldMap = (com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap) _ret[2];
                newMap = (com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap) _ret[3];
                ((ControlCenterEJB) _so.servant).updateControlCenterLocaleMap(path, locale, oldMap, newMap);
                return;
            } catch (Throwable _t) {
                // The thrown value is copied too, so the caller never shares an exception object
                // with the servant. Only the declared checked exceptions are rethrown as they are;
                // anything else is wrapped by the ORB utility.
                _t = (Throwable) Util.copyObject(_t, _orb());
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) _t;
                throw Util.wrapException(_t);
            } finally {
                // Runs on both success and failure, so every successful preinvoke is matched by
                // exactly one postinvoke.
                _servant_postinvoke(_so);
            }
        }
        try {
            InputStream _in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream _out = null;
                // The true flag asks for a reply, so _invoke waits for the server and reports
                // application exceptions through ApplicationException.
                _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateControlCenterLocaleMap", true);
                // Values are written in parameter order with their declared types; the server
                // reads them back in the same order, so reordering these writes breaks the call.
                _out.write_value(path, class$java$lang$String != null? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(locale, class$java$util$Locale  != null? class$java$util$Locale  : (class$java$util$Locale  = class$("java.util.Locale")));
                _out.write_value(oldMap, class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
                _out.write_value(newMap, class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
                _invoke(_out);
                return;
            } catch (RemarshalException _rx) {
                // A remarshal request means the ORB wants the whole call sent again, for instance
                // to a forwarded target, so the method repeats itself with the original arguments.
                updateControlCenterLocaleMap(path, locale, oldMap, newMap);
            } catch (ApplicationException _ax) {
                _in = (org.omg.CORBA_2_3.portable.InputStream) _ax.getInputStream();
                // The reply begins with the repository id of the thrown exception, and that id
                // decides which class the rest of the stream is read as.
                String _id = _in.read_string();
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                    throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                    throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
                    throw (ControlCenterRereadAndVerifyException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                // An id that matches no declared exception still ends the call, reported as
                // UnexpectedException with the id as its message.
                throw new UnexpectedException(_id);
            } finally {
                // _in is still null unless an application exception was read, so the reply is
                // released only on that branch's stream and this is a no-op otherwise.
                _releaseReply(_in);
            }
        } catch (org.omg.CORBA.SystemException _ex) {
            // CORBA system failures are turned into the RemoteException subtypes that RMI callers
            // expect.
            throw Util.mapSystemException(_ex);
        }
    }

    /**
     * Same local and remote split as updateControlCenterLocaleMap, with seven arguments and two
     * more declared exceptions.
     */
    public void updateControlCenterMenu(String path, java.util.Locale locale, String lastSection, com.torrovo.nxj.controlcenter.data.ControlCenterMenu oldMenu, com.torrovo.nxj.controlcenter.data.ControlCenterMenu newMenu, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor oldDescriptor, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor newDescriptor) throws java.rmi.RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException {
        if (Util.isLocal(this)) {
            // The operation name carries the mangled parameter types, so it must match the name
            // the servant side dispatches on exactly; changing the method's parameters means
            // changing this string and the one passed to the request below together.
            ServantObject _so = _servant_preinvoke("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                updateControlCenterMenu(path, locale, lastSection, oldMenu, newMenu, oldDescriptor, newDescriptor);
                return;
            }
            try {
                Object[] _args = new Object[7];
                _args[0] = path;
                _args[1] = locale;
                _args[2] = lastSection;
                _args[3] = oldMenu;
                _args[4] = newMenu;
                _args[5] = oldDescriptor;
                _args[6] = newDescriptor;
                // Results come back in argument order, so indices 0 through 6 must stay aligned
                // with the array built above.
                Object[] _ret = Util.copyObjects(_args, _orb());
                path = (String) _ret[0];
                locale = (java.util.Locale) _ret[1];
                lastSection = (String) _ret[2];
                oldMenu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu) _ret[3];
                newMenu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu) _ret[4];
                oldDescriptor = (com.torrovo.nxj.controlcenter.data.TargetControlDescriptor) _ret[5];
                newDescriptor = (com.torrovo.nxj.controlcenter.data.TargetControlDescriptor) _ret[6];
                ((ControlCenterEJB) _so.servant).updateControlCenterMenu(path, locale, lastSection, oldMenu, newMenu, oldDescriptor, newDescriptor);
                return;
            } catch (Throwable _t) {
                // The copied exception is checked against all five declared types before falling
                // back to wrapping.
                _t = (Throwable) Util.copyObject(_t, _orb());
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) _t;
                throw Util.wrapException(_t);
            } finally {
                _servant_postinvoke(_so);
            }
        }
        try {
            InputStream _in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream _out = null;
                // This name has to match the one used for the local preinvoke above.
                _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", true);
                _out.write_value(path, class$java$lang$String != null? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(locale, class$java$util$Locale  != null? class$java$util$Locale  : (class$java$util$Locale  = class$("java.util.Locale")));
                // lastSection uses the same String type as path, so both go out in the same value
                // encoding.
                _out.write_value(lastSection, class$java$lang$String != null? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(oldMenu, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                _out.write_value(newMenu, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                _out.write_value(oldDescriptor, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                _out.write_value(newDescriptor, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                _invoke(_out);
                return;
            } catch (RemarshalException _rx) {
                updateControlCenterMenu(path, locale, lastSection, oldMenu, newMenu, oldDescriptor, newDescriptor);
            } catch (ApplicationException _ax) {
                _in = (org.omg.CORBA_2_3.portable.InputStream) _ax.getInputStream();
                String _id = _in.read_string();
                // Each repository id is matched to exactly one declared exception class; an id
                // added on the server needs its own branch here, or callers get
                // UnexpectedException instead.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                    throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                    throw (ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                    throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0"))
                    throw (ControlCenterResourceInUseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
                    throw (ControlCenterRereadAndVerifyException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                // Unknown ids end up here just as in the other method.
                throw new UnexpectedException(_id);
            } finally {
                // Released only when the application exception branch opened a reply stream.
                _releaseReply(_in);
            }
        } catch (org.omg.CORBA.SystemException _ex) {
            // Same mapping of CORBA system failures to RemoteException as above.
            throw Util.mapSystemException(_ex);
        }
    } 

    /**
     * Remote or local invocation of updateControlCenterMenu. Declared application exceptions reach
     * the caller as their own types, CORBA system exceptions become RemoteException subtypes, and
     * anything else goes through rethrow$.
     */
    public void updateControlCenterMenu(String s, Locale locale, String s1, String s2, ControlCenterMenu controlcentermenu, ControlCenterMenu controlcentermenu1, TargetControlDescriptor targetcontroldescriptor, TargetControlDescriptor targetcontroldescriptor1)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, 
            ControlCenterRereadAndVerifyException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try
                    {
                        // The operation name carries every parameter type because the remote
                        // interface overloads this method. It must match the skeleton's name
                        // exactly or the server will not find the operation.
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", true);
                        // Arguments are written in declaration order, and the server reads them in
                        // that same order. Swapping two writes of the same type, such as s1 and s2
                        // or the two menus, still marshals cleanly but passes the values to the
                        // wrong parameters.
                        out.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        out.write_value(s1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(s2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(controlcentermenu, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                        out.write_value(controlcentermenu1, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                        out.write_value(targetcontroldescriptor, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                        out.write_value(targetcontroldescriptor1, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                        _invoke(out);
                    }
                    catch(ApplicationException appEx)
                    {
                        in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
                        // The reply stream begins with the repository id of the thrown exception,
                        // and that id alone decides which Java type is read back. An id that
                        // matches none of the checks becomes an UnexpectedException carrying the
                        // id as its message.
                        String repositoryId = in.read_string();
                        if(repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        if(repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                            throw (ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        if(repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                            throw (ControlCenterResourceAlreadyExistsException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        if(repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                            throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        if(repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0"))
                            throw (ControlCenterResourceInUseException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")));
                        if(repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
                            throw (ControlCenterRereadAndVerifyException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                        throw new UnexpectedException(repositoryId);
                    }
                    catch(RemarshalException remarshalex) { updateControlCenterMenu(s, locale, s1, s2, controlcentermenu, controlcentermenu1, targetcontroldescriptor, targetcontroldescriptor1); } finally { _releaseReply(in); } return;
                }
                catch(SystemException ex) 
                {
                    // CORBA system exceptions are converted into java.rmi exceptions so callers
                    // only see the RemoteException family.
                    throw Util.mapSystemException(ex);
                }
            }
            // Co-located path: ask the ORB for the servant directly. The servant is expected to
            // implement ControlCenterEJB.
            ServantObject servantObject = _servant_preinvoke("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant means a local call is not possible at the moment. Calling the method
            // again re-checks Util.isLocal and may take the remote path instead.
            if(servantObject == null)
            {
                updateControlCenterMenu(s, locale, s1, s2, controlcentermenu, controlcentermenu1, targetcontroldescriptor, targetcontroldescriptor1);
                return;
            }
            try
            {
                Object _args[] = new Object[8];
                _args[0] = s;
                _args[1] = locale;
                _args[2] = s1;
                _args[3] = s2;
                _args[4] = controlcentermenu;
                _args[5] = controlcentermenu1;
                _args[6] = targetcontroldescriptor;
                _args[7] = targetcontroldescriptor1;
                // The arguments are copied together so shared references between them are kept in
                // the copies. Without the copy the servant could change the caller's objects,
                // which a remote call never allows.
                _args = Util.copyObjects(_args, _orb());
                String s3 = (String)_args[0];
                Locale locale1 = (Locale)_args[1];
                String s4 = (String)_args[2];
                String s5 = (String)_args[3];
                ControlCenterMenu controlcentermenu2 = (ControlCenterMenu)_args[4];
                ControlCenterMenu controlcentermenu3 = (ControlCenterMenu)_args[5];
                TargetControlDescriptor targetcontroldescriptor2 = (TargetControlDescriptor)_args[6];
                TargetControlDescriptor targetcontroldescriptor3 = (TargetControlDescriptor)_args[7];
                ((ControlCenterEJB)servantObject.servant).updateControlCenterMenu(s3, locale1, s4, s5, controlcentermenu2, controlcentermenu3, targetcontroldescriptor2, targetcontroldescriptor3);
            }
            catch(Throwable ex)
            {
                // Exceptions are copied for the same reason before rethrowing, so the caller never
                // holds an object still reachable from the servant. The instanceof checks follow
                // the order of the throws clause. Anything not declared is wrapped by
                // Util.wrapException.
                Throwable t = (Throwable)Util.copyObject(ex, _orb());
                if(t instanceof ControlCenterException)
                    throw (ControlCenterException)t;
                if(t instanceof ControlCenterResourceNotFoundException)
                    throw (ControlCenterResourceNotFoundException)t;
                if(t instanceof ControlCenterResourceAlreadyExistsException)
                    throw (ControlCenterResourceAlreadyExistsException)t;
                if(t instanceof ControlCenterLockTimeoutException)
                    throw (ControlCenterLockTimeoutException)t;
                if(t instanceof ControlCenterResourceInUseException)
                    throw (ControlCenterResourceInUseException)t;
                if(t instanceof ControlCenterRereadAndVerifyException)
                    throw (ControlCenterRereadAndVerifyException)t;
                throw Util.wrapException(t);
            }
            finally
            {
                // Always pairs with _servant_preinvoke, even when the servant throws, so the ORB
                // can end the local call.
                _servant_postinvoke(servantObject);
            }
        }
        catch(Throwable undeclared$)
        {
            // Last-resort handler for every throwable raised above. rethrow$ decides which checked
            // types may pass through to the caller.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same remote and local dispatch pattern as updateControlCenterMenu. The only declared
     * application exception here is ControlCenterException.
     */
    public void updateControlCenterRole(String s, NXJRole nxjrole, Locale locale)
        throws RemoteException, ControlCenterException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try
                    {
                        // This operation is not overloaded, so the plain method name is used as
                        // the operation name.
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("updateControlCenterRole", true);
                        // The write order s, nxjrole, locale must match the parameter order the
                        // server reads back.
                        out.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(nxjrole, class$com$unify$nxj$controlcenter$pub$NXJRole != null ? class$com$unify$nxj$controlcenter$pub$NXJRole : (class$com$unify$nxj$controlcenter$pub$NXJRole = class$("com.torrovo.nxj.controlcenter.pub.NXJRole")));
                        out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        _invoke(out);
                    }
                    catch(ApplicationException appEx)
                    {
                        in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
                        // Only the ControlCenterException id is recognized. Any other id is
                        // reported as an UnexpectedException.
                        String repositoryId = in.read_string();
                        if(repositoryId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        throw new UnexpectedException(repositoryId);
                    }
                    catch(RemarshalException remarshalex) { updateControlCenterRole(s, nxjrole, locale); } finally { _releaseReply(in); } return;
                }
                catch(SystemException ex) 
                {
                    throw Util.mapSystemException(ex);
                }
            }
            ServantObject servantObject = _servant_preinvoke("updateControlCenterRole", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // No servant is available locally, so the call is retried through the top-level
            // dispatch.
            if(servantObject == null)
            {
                updateControlCenterRole(s, nxjrole, locale);
                return;
            }
            try
            {
                Object _args[] = new Object[3];
                _args[0] = s;
                _args[1] = nxjrole;
                _args[2] = locale;
                // Copies the arguments so the servant cannot alias or change the caller's objects.
                _args = Util.copyObjects(_args, _orb());
                String s1 = (String)_args[0];
                NXJRole nxjrole1 = (NXJRole)_args[1];
                Locale locale1 = (Locale)_args[2];
                ((ControlCenterEJB)servantObject.servant).updateControlCenterRole(s1, nxjrole1, locale1);
            }
            catch(Throwable ex)
            {
                // Copies the exception before rethrowing. Anything other than
                // ControlCenterException is wrapped by Util.wrapException.
                Throwable t = (Throwable)Util.copyObject(ex, _orb());
                if(t instanceof ControlCenterException)
                    throw (ControlCenterException)t;
                else
                    throw Util.wrapException(t);
            }
            finally
            {
                _servant_postinvoke(servantObject);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Marshals descriptor then locale. The servant side must read them in the same order, so
     * adding, removing or reordering parameters means the skeleton must change too.
     */
    public void updateDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            // A colocated servant skips the network, but arguments and exceptions are still copied
            // below. That keeps pass-by-value behaviour the same as a remote call.
            if (Util.isLocal(this)) {
                
                ServantObject _so_ = _servant_preinvoke("updateDataSource",
                        class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                        ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means the ORB declined local dispatch. Calling this method again
                // lets isLocal and preinvoke be rechecked, which may take the remote path.
                if (_so_ == null) {
                    updateDataSource(descriptor, locale);
                    return;
                }

                try {
                    com.torrovo.nxj.datasource.DataSourceDescriptor tmpDescriptor= descriptor;
                    java.util.Locale tmpLocale= locale;
                    {
                
                        java.lang.Object _args[] = new java.lang.Object[2];
                        _args[0] = tmpDescriptor;
                        _args[1] = tmpLocale;
                        // Copies both arguments in one call so that objects shared between them
                        // stay shared after the copy. Without the copy, the servant could change
                        // the caller's descriptor.
                        java.lang.Object _copies[] = Util.copyObjects(_args, _orb());
                        tmpDescriptor = (com.torrovo.nxj.datasource.DataSourceDescriptor) _copies[0];
                        tmpLocale = (java.util.Locale) _copies[1];
                    }
                    ((ControlCenterEJB)_so_.servant).updateDataSource(tmpDescriptor, tmpLocale);
                } catch (Throwable _ex) { 
                    
                    Throwable _copyException = null;
                    // The exception is copied too, so the caller never holds an object the servant
                    // can still reach. The declared types are rethrown with their runtime class
                    // unchanged. Anything else is wrapped as a RemoteException.
                    _copyException = (Throwable) Util.copyObject(_ex, _orb());
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)_copyException;    
                    }
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_copyException;    
                    }
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)_copyException;    
                    }
                    // This check comes last because a throw keeps the object's real class. Putting
                    // a broader type earlier would not change what the caller receives.
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_copyException;    
                    }
                    throw Util.wrapException(_copyException);
                } finally {
                    // Must run even when the servant throws, so that every successful preinvoke is
                    // paired with a postinvoke.
                    _servant_postinvoke(_so_);
                }
                return;
            }
            
            try {
                InputStream _in = null;
                try {
                    // True requests a reply. Without it, _invoke would not return the application
                    // exceptions handled below.
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateDataSource", true);
                    _out.write_value(descriptor,
                            class$com$unify$nxj$datasource$DataSourceDescriptor != null
                            ? class$com$unify$nxj$datasource$DataSourceDescriptor
                            : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));
                    _out.write_value(locale,
                            class$java$util$Locale != null ? class$java$util$Locale
                            : (class$java$util$Locale = class$("java.util.Locale")));
                    // A normal reply means success. A user exception arrives as an
                    // ApplicationException whose stream starts with the repository id.
                    _invoke(_out);
                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    // The id is read before the value because it selects the class used to
                    // unmarshal the rest of the stream.
                    String _id = _in.read_string();
                    // These id strings must match, character for character, what the server writes
                    // for each exception. They end in "Ex", not in the Java class names. Changing
                    // one sends that exception to UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRestartEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    // An id not listed for this method reaches the caller as UnexpectedException
                    // carrying the id text.
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _ex) {
                    // The ORB asked for the request to be resent, for example after a location
                    // forward. The whole call is repeated, including the isLocal check.
                    updateDataSource(descriptor, locale);
                } finally {
                    // Releases the reply stream on every exit. _in is still null on a normal
                    // return, or when marshalling fails before a reply arrives.
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                // Converts CORBA system exceptions into the matching RemoteException subtypes that
                // the interface declares.
                throw Util.mapSystemException(_ex);
            }
        } catch (Throwable undeclared$) {
            // Catches everything thrown above, including the declared exceptions, and passes it to
            // rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends contextName, updateProfile and replaceProfile in that order. Both profiles are
     * marshalled against ControlCenterProfile.
     */
    public void updateDefaultControlCenterProfile(java.lang.String contextName, com.torrovo.nxj.controlcenter.data.ControlCenterProfile updateProfile, com.torrovo.nxj.controlcenter.data.ControlCenterProfile replaceProfile) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException {
        try {
            if (Util.isLocal(this)) {
                
                ServantObject _so_ = _servant_preinvoke("updateDefaultControlCenterProfile",
                        class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                        ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so_ == null) {
                    updateDefaultControlCenterProfile(contextName, updateProfile, replaceProfile);
                    return;
                }

                try {
                    java.lang.String tmpContextName= contextName;
                    com.torrovo.nxj.controlcenter.data.ControlCenterProfile tmpUpdateProfile= updateProfile;
                    com.torrovo.nxj.controlcenter.data.ControlCenterProfile tmpReplaceProfile= replaceProfile;
                    {
                
                        java.lang.Object _args[] = new java.lang.Object[3];
                        _args[0] = tmpContextName;
                        _args[1] = tmpUpdateProfile;
                        _args[2] = tmpReplaceProfile;
                        // If updateProfile and replaceProfile are the same object, copyObjects
                        // keeps them as one object in the copies. Copying them separately would
                        // split them into two.
                        java.lang.Object _copies[] = Util.copyObjects(_args, _orb());
                        tmpContextName = (java.lang.String) _copies[0];
                        tmpUpdateProfile = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) _copies[1];
                        tmpReplaceProfile = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) _copies[2];
                    }
                    ((ControlCenterEJB)_so_.servant).updateDefaultControlCenterProfile(tmpContextName, tmpUpdateProfile, tmpReplaceProfile);
                } catch (Throwable _ex) { 
                    
                    Throwable _copyException = null;
                    _copyException = (Throwable) Util.copyObject(_ex, _orb());
                    // ControlCenterException is tested first. Because a throw keeps the runtime
                    // class, a subclass instance still reaches the caller as its own type.
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_copyException;    
                    }
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_copyException;    
                    }
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)_copyException;    
                    }
                    // Unchecked and undeclared throwables from the servant are wrapped, so the
                    // caller sees the same kinds of exception it would get from a remote call.
                    throw Util.wrapException(_copyException);
                } finally {
                    _servant_postinvoke(_so_);
                }
                return;
            }
            
            try {
                InputStream _in = null;
                try {
                    // Same sequence as updateDataSource: request with a reply expected, write the
                    // values, then invoke.
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateDefaultControlCenterProfile", true);
                    _out.write_value(contextName,
                            class$java$lang$String != null ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    _out.write_value(updateProfile,
                            class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null
                            ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile
                            : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    _out.write_value(replaceProfile,
                            class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null
                            ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile
                            : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    _invoke(_out);
                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // Only the three exceptions this method declares are decoded. The remote path
                    // tests ids by exact match, so their order does not matter here.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _ex) {
                    // Resends after a remarshal request. A server that keeps asking to remarshal
                    // leads to unbounded recursion here.
                    updateDefaultControlCenterProfile(contextName, updateProfile, replaceProfile);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Only ControlCenterException is declared. Every other servant failure comes back as a
     * RemoteException.
     */
    public void updateGeneralProperties(java.lang.String contextName, com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties updateProperties, com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties replaceProperties) throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException, java.rmi.RemoteException {
        try {
            if (Util.isLocal(this)) {
                
                ServantObject _so_ = _servant_preinvoke("updateGeneralProperties",
                        class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
                        ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
                        : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (_so_ == null) {
                    updateGeneralProperties(contextName, updateProperties, replaceProperties);
                    return;
                }

                try {
                    java.lang.String tmpContextName= contextName;
                    com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties tmpUpdateProperties= updateProperties;
                    com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties tmpReplaceProperties= replaceProperties;
                    {
                
                        java.lang.Object _args[] = new java.lang.Object[3];
                        _args[0] = tmpContextName;
                        _args[1] = tmpUpdateProperties;
                        _args[2] = tmpReplaceProperties;
                        // The context name and both property objects are copied together so that
                        // any shared references stay shared.
                        java.lang.Object _copies[] = Util.copyObjects(_args, _orb());
                        tmpContextName = (java.lang.String) _copies[0];
                        tmpUpdateProperties = (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) _copies[1];
                        tmpReplaceProperties = (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) _copies[2];
                    }
                    ((ControlCenterEJB)_so_.servant).updateGeneralProperties(tmpContextName, tmpUpdateProperties, tmpReplaceProperties);
                } catch (Throwable _ex) { 
                    
                    Throwable _copyException = null;
                    // Copy first, then test the type. The copied exception is what the caller
                    // receives.
                    _copyException = (Throwable) Util.copyObject(_ex, _orb());
                    if (_copyException instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_copyException;    
                    }
                    // Anything that is not a ControlCenterException is wrapped rather than
                    // rethrown as it stands.
                    throw Util.wrapException(_copyException);
                } finally {
                    _servant_postinvoke(_so_);
                }
                return;
            }
            
            try {
                InputStream _in = null;
                try {
                    // The write order contextName, updateProperties, replaceProperties must stay
                    // as the server reads it.
                    org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateGeneralProperties", true);
                    _out.write_value(contextName,
                            class$java$lang$String != null ? class$java$lang$String
                            : (class$java$lang$String = class$("java.lang.String")));
                    _out.write_value(updateProperties,
                            class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null
                            ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties
                            : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
                    _out.write_value(replaceProperties,
                            class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null
                            ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties
                            : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
                    _invoke(_out);
                    return;
                } catch (ApplicationException _ex) {
                    _in = (InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // The single id that is understood. Any other reply id becomes
                    // UnexpectedException.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
                                : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(_id);
                } catch (RemarshalException _ex) {
                    // Resends when the ORB asks for a remarshal, going back through the local
                    // check.
                    updateGeneralProperties(contextName, updateProperties, replaceProperties);
                } finally {
                    _releaseReply(_in);
                }
            } catch (SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Sends both the original and the updated profile; any of the four declared exceptions may
     * come back.
     */
    public void updateGroupControlCenterProfile(String userName, String password, ControlCenterProfile originalProfile, ControlCenterProfile updatedProfile) throws
            java.rmi.RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException,
            ControlCenterRereadAndVerifyException {
        // Chooses between marshalling over IIOP and calling a servant in the same process.
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) _request("updateGroupControlCenterProfile", true);
                    // Each parameter is written with its declared class, and the order must match
                    // the skeleton's reading order on the server.
                    out.write_value(userName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(password, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    out.write_value(originalProfile, (class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                    out.write_value(updatedProfile, (class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));

                    _invoke(out);
                } catch(ApplicationException ex) {
                    in = (InputStream) ex.getInputStream ();
                    // The reply body of a user exception starts with its repository id, which
                    // selects which declared exception to unmarshal from the rest of the stream.
                    String _id = in.read_string ();
                    if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    } else if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
                    } else if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                         throw (ControlCenterLockTimeoutException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                    } else if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                         throw (ControlCenterRereadAndVerifyException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException);
                    }

                    // Reached only when the id matches none of the declared exceptions; the id is
                    // kept as the message so the caller can see what the server sent.
                    throw new UnexpectedException(_id);
                } catch(RemarshalException ex) {
                    // A RemarshalException means the ORB wants the request sent again, so the
                    // whole call is retried from the start with the same arguments, building a
                    // fresh request.
                    updateGroupControlCenterProfile(userName, password, originalProfile, updatedProfile);
                } finally {
                    // Frees the reply stream on every exit. The stream is null unless an
                    // application exception was read.
                    this._releaseReply(in);
                }
            } catch(SystemException ex) {
                // CORBA system exceptions are turned into their RMI counterparts, such as
                // RemoteException subclasses, so callers only deal with the declared interface.
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("updateGroupControlCenterProfile", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (so == null) {
                // A null servant means the local fast path is unavailable, so the call re-enters
                // this method and is tried again from the top.
                updateGroupControlCenterProfile(userName, password, originalProfile, updatedProfile);
                return;
            }
            try {
                // Arguments are copied through the ORB so the servant gets the same by-value
                // semantics as a remote call and cannot alter the caller's profiles.
                Object args[] = Util.copyObjects(new Object[]{userName, password, originalProfile, updatedProfile}, this._orb());
                ((ControlCenterEJB) so.servant).updateGroupControlCenterProfile((String) args[0], (String) args[1], (ControlCenterProfile) args[2], (ControlCenterProfile) args[3]);
                return;
            } catch (ControlCenterException ex1) {
                // Exceptions are copied as well, so the caller never shares an object with the
                // servant side.
                throw (ControlCenterException) Util.copyObject(ex1, this._orb());
            } catch (Throwable ex2) {
                // Any undeclared failure, including runtime errors, is copied and then wrapped, so
                // the caller sees the same mapped form as on the remote path.
                throw Util.wrapException((Throwable) Util.copyObject(ex2, this._orb()));
            } finally {
                // Runs on every exit, including a return or a throw, so each successful preinvoke
                // is paired with exactly one postinvoke.
                _servant_postinvoke(so);
            }
        }
    }
    
    
    /**
     * Same remote and local dispatch as the profile update, with a Locale argument and IOException
     * among the declared failures.
     */
    public void updateProductLicense(String productName, Locale locale, String licenseKey, String userName) throws
            java.rmi.RemoteException, ControlCenterException, ControlCenterValidationException,
            ControlCenterInvalidLicenseException, java.io.IOException {
        if (!Util.isLocal(this)) {
            try {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) _request("updateProductLicense", true);
                    out.write_value(productName,  (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
);
                    out.write_value(locale,  (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale"))
);
                    out.write_value(licenseKey,  (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
);
                    out.write_value(userName,  (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
);
                    _invoke(out);
                } catch(ApplicationException ex) {
                    in = (InputStream) ex.getInputStream ();
                    String _id = in.read_string ();
                    if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                    }
                    if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterValidationEx:1.0")) {
                        throw (ControlCenterValidationException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterValidationException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterValidationException);
                    }
                    if (_id.equals( "IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidLicenseEx:1.0")) {
                         throw (ControlCenterInvalidLicenseException) in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException == null
                                ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidLicenseException"))
                                : class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidLicenseException);
                    }
                    // IOException travels under its own IDL id and is read back as a value like
                    // the other declared exceptions.
                    if (_id.equals( "IDL:java/io/IOEx:1.0")) {
                         throw (java.io.IOException) in.read_value(class$java$io$IOException == null
                                ? (class$java$io$IOException = class$("java.io.IOException"))
                                : class$java$io$IOException);
                    }
                    throw new UnexpectedException(_id);
                } catch(RemarshalException ex) {
                    // Retries the whole request after the ORB asks for remarshalling.
                    updateProductLicense(productName, locale, licenseKey, userName);
                } finally {
                    this._releaseReply(in);
                }
            } catch(SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        } else {
            ServantObject so = _servant_preinvoke("updateProductLicense",  (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))
);
            if (so == null) {
                // Falls back to re-entering the method when no local servant was obtained.
                updateProductLicense(productName, locale, licenseKey, userName);
                return;
            }
            try {
                // Copies the product name, locale, key and user name so the servant works on its
                // own instances.
                Object args[] = Util.copyObjects(new Object[]{productName, locale, licenseKey, userName}, this._orb());
                ((ControlCenterEJB) so.servant).updateProductLicense((String) args[0], (Locale) args[1], (String) args[2], (String) args[3]);
                return;
            } catch (ControlCenterException ex1) {
                throw (ControlCenterException) Util.copyObject(ex1, this._orb());
            } catch (java.io.IOException ex1) {
                // IOException is copied before it is rethrown, as the application exceptions are.
                throw (java.io.IOException) Util.copyObject(ex1, this._orb());
            } catch (Throwable ex2) {
                throw Util.wrapException((Throwable) Util.copyObject(ex2, this._orb()));
            } finally {
                // Always releases the servant obtained by preinvoke.
                _servant_postinvoke(so);
            }
        }
    }

    public void updateUserControlCenterProfile(String user, ControlCenterProfile profile, ControlCenterProfile profile1) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        try {
            if(!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        // The operation name is the overloaded Java name mangled with its
                        // parameter types. It must match the name the server side dispatches on
                        // exactly, or the call fails. The true flag asks for a reply, so server
                        // exceptions come back as ApplicationException.
                        OutputStream out = (OutputStream)this._request("updateUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
                        // Arguments are written in parameter order, and the receiving side reads
                        // them back in that same order. Reordering these writes breaks the call.
                        out.write_value(user, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
                        out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        out.write_value(profile1, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        this._invoke(out);
                        return;
                    } catch (ApplicationException appException) {
                        // Map the repository id of the remote exception to the declared exception
                        in = (InputStream)appException.getInputStream();
                        // The reply stream starts with the repository id of the thrown exception.
                        // The value that follows is read only after an id below matches.
                        String id = in.read_string();
                        // Ids are compared as exact strings, version suffix included. Any id not
                        // listed here ends in UnexpectedException.
                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                            throw (ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                            throw (ControlCenterRereadAndVerifyException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                        }

                        // Nothing has been read past the id at this point, so the unknown
                        // exception's body is dropped.
                        throw new UnexpectedException(id);
                    } catch (RemarshalException remarshalException) {
                        // The ORB asked for the request to be sent again
                        this.updateUserControlCenterProfile(user, profile, profile1);
                        // The return is needed so that the retry's result stands and nothing falls
                        // through to the exception mapping.
                        return;
                    } finally {
                        // This runs after a normal return, a mapped throw and a remarshal alike.
                        // The in stream is still null unless an ApplicationException was caught.
                        this._releaseReply(in);
                    }
                } catch (SystemException systemException) {
                    // CORBA system exceptions reach the caller as RemoteException subclasses, not
                    // as CORBA types.
                    throw Util.mapSystemException(systemException);
                }
            } else {
                // A null result means the servant cannot be used locally after all, for example
                // because it moved. The call is then redone from the top and goes remote.
                ServantObject servantObject = this._servant_preinvoke("updateUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if(servantObject == null) {
                    this.updateUserControlCenterProfile(user, profile, profile1);
                    return;
                }

                try {
                    try {
                        // The arguments are copied together in one call, so a profile passed
                        // twice, or shared parts of both profiles, stay shared in the copies. The
                        // servant gets value semantics as it would over the wire, and changes it
                        // makes never reach the caller's objects.
                        Object[] copies = Util.copyObjects(new Object[]{user, profile, profile1}, this._orb());
                        String userCopy = (String)copies[0];
                        ControlCenterProfile profileCopy = (ControlCenterProfile)copies[1];
                        ControlCenterProfile profile1Copy = (ControlCenterProfile)copies[2];
                        ((ControlCenterEJB)servantObject.servant).updateUserControlCenterProfile(userCopy, profileCopy, profile1Copy);
                        return;
                    } catch (Throwable thrown) {
                        // The exception is copied as well, so the caller never holds an object the
                        // servant still references.
                        Throwable thrownCopy = (Throwable)Util.copyObject(thrown, this._orb());
                        // The first matching test wins. If one of these exceptions extends
                        // another, the subclass test has to come before its superclass test, or it
                        // is thrown as the wider type.
                        if(thrownCopy instanceof ControlCenterException) {
                            throw (ControlCenterException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterResourceNotFoundException) {
                            throw (ControlCenterResourceNotFoundException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterRereadAndVerifyException) {
                            throw (ControlCenterRereadAndVerifyException)thrownCopy;
                        } else {
                            // Anything not declared is wrapped, so runtime errors surface as
                            // RemoteException or unchecked exceptions as over the wire.
                            throw Util.wrapException(thrownCopy);
                        }
                    }
                } finally {
                    // This pairs with _servant_preinvoke on every path that got a servant,
                    // including thrown exceptions. It must not run when preinvoke returned null,
                    // which the early return above ensures.
                    this._servant_postinvoke(servantObject);
                }
            }
        } catch (Throwable undeclared$) {
            // This is the last catch-all around the whole call. Declared exceptions and mapped
            // RemoteExceptions thrown above pass through here as well.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This is the overload with an extra name argument. It follows the same remote and local flow
     * as the three-argument form, but it is a separate operation with its own mangled name.
     */
    public void updateUserControlCenterProfile(String user, String name, ControlCenterProfile profile, ControlCenterProfile profile1) throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        try {
            if(!Util.isLocal(this)) {
                try {
                    InputStream in = null;
                    try {
                        // The two CORBA_WStringValue parts stand for user and name in that order.
                        // They must stay in step with the writes below.
                        OutputStream out = (OutputStream)this._request("updateUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
                        out.write_value(user, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
                        // Both Strings are sent as boxed wide-string values, so null is allowed on
                        // the wire.
                        out.write_value(name, class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
                        out.write_value(profile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        out.write_value(profile1, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null?class$com$unify$nxj$controlcenter$data$ControlCenterProfile:(class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
                        this._invoke(out);
                        return;
                    } catch (ApplicationException appException) {
                        // Map the repository id of the remote exception to the declared exception
                        in = (InputStream)appException.getInputStream();
                        // The id checks below use the same exception set and order as the
                        // three-argument overload. Keep both lists in step when an exception is
                        // added to the interface.
                        String id = in.read_string();
                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                            throw (ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }

                        if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                            throw (ControlCenterRereadAndVerifyException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                        }

                        throw new UnexpectedException(id);
                    } catch (RemarshalException remarshalException) {
                        // The ORB asked for the request to be sent again
                        this.updateUserControlCenterProfile(user, name, profile, profile1);
                        return;
                    } finally {
                        this._releaseReply(in);
                    }
                } catch (SystemException systemException) {
                    throw Util.mapSystemException(systemException);
                }
            } else {
                // The name given here must equal the remote operation name above, so that local
                // and remote dispatch reach the same method.
                ServantObject servantObject = this._servant_preinvoke("updateUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if(servantObject == null) {
                    this.updateUserControlCenterProfile(user, name, profile, profile1);
                    return;
                }

                try {
                    try {
                        // Array positions 0 to 3 follow the parameter order, and the casts below
                        // rely on it.
                        Object[] copies = Util.copyObjects(new Object[]{user, name, profile, profile1}, this._orb());
                        String userCopy = (String)copies[0];
                        String nameCopy = (String)copies[1];
                        ControlCenterProfile profileCopy = (ControlCenterProfile)copies[2];
                        ControlCenterProfile profile1Copy = (ControlCenterProfile)copies[3];
                        ((ControlCenterEJB)servantObject.servant).updateUserControlCenterProfile(userCopy, nameCopy, profileCopy, profile1Copy);
                        return;
                    } catch (Throwable thrown) {
                        Throwable thrownCopy = (Throwable)Util.copyObject(thrown, this._orb());
                        // The order of the tests matters here in the same way as in the
                        // three-argument overload.
                        if(thrownCopy instanceof ControlCenterException) {
                            throw (ControlCenterException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterResourceNotFoundException) {
                            throw (ControlCenterResourceNotFoundException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterLockTimeoutException) {
                            throw (ControlCenterLockTimeoutException)thrownCopy;
                        } else if(thrownCopy instanceof ControlCenterRereadAndVerifyException) {
                            throw (ControlCenterRereadAndVerifyException)thrownCopy;
                        } else {
                            throw Util.wrapException(thrownCopy);
                        }
                    }
                } finally {
                    this._servant_postinvoke(servantObject);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public String[] validateRuleFieldValues(String sessionId, String organization, String fieldName, String fieldValues) throws RemoteException, ControlCenterException {
        if (!Util.isLocal(this)) {
            try {
                InputStream inputStream = null;
                try {
                    // The operation name carries the parameter types so the two
                    // validateRuleFieldValues overloads stay apart on the wire. It must match the
                    // name the server side dispatches on. The true flag asks for a reply.
                    OutputStream outputStream = (OutputStream)this._request("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", true);
                    // Arguments are written in declaration order, and the receiver reads them back
                    // in that same order, so the four writes must not be reordered.
                    outputStream.write_value(sessionId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(organization, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(fieldName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(fieldValues, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    inputStream = (InputStream)this._invoke(outputStream);
                    String[] _result = (String[])inputStream.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = _ControlCenterEJB_Stub.class$("[Ljava.lang.String;")));
                    return _result;
                }
                catch (ApplicationException _ax) {
                    inputStream = (InputStream)_ax.getInputStream();
                    String _id = inputStream.read_string();
                    // Only this repository id is turned back into a ControlCenterException. Any
                    // other application exception id surfaces as an UnexpectedException carrying
                    // the id.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rx) {
                    // the request has to be sent again
                    return this.validateRuleFieldValues(sessionId, organization, fieldName, fieldValues);
                }
                finally {
                    // This runs on success, on exception and on retry alike, so the reply stream
                    // is always handed back.
                    this._releaseReply(inputStream);
                }
            }
            catch (SystemException ex) {
                // CORBA system exceptions never escape raw. They are mapped to the RemoteException
                // family the interface declares.
                throw Util.mapSystemException(ex);
            }
        }
        // Local path: the servant lives in this ORB, so the call skips marshalling.
        ServantObject _so = this._servant_preinvoke("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // A null ServantObject means local dispatch is refused for this call, and calling the
        // method again goes back through the isLocal check.
        if (_so == null) {
            return this.validateRuleFieldValues(sessionId, organization, fieldName, fieldValues);
        }
        try {
            // The arguments go in uncopied here because all four are immutable Strings. The
            // returned array is copied so the caller never shares an array with the servant.
            return (String[])Util.copyObject(((ControlCenterEJB)_so.servant).validateRuleFieldValues(sessionId, organization, fieldName, fieldValues), this._orb());
        }
        catch (Throwable ex) {
            // The exception is copied like a return value. Only the declared
            // ControlCenterException is rethrown as is, and everything else is wrapped by
            // Util.wrapException.
            Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
            if (exCopy instanceof ControlCenterException) {
                throw (ControlCenterException)exCopy;
            }
            throw Util.wrapException(exCopy);
        }
        finally {
            // This must pair with _servant_preinvoke on every exit, including exceptions.
            this._servant_postinvoke(_so);
        }
    }

    public String[] validateRuleFieldValues(String sessionId, String fieldName, String fieldValues, Locale locale) throws RemoteException, ControlCenterException {
        if (!Util.isLocal(this)) {
            try {
                InputStream inputStream = null;
                try {
                    // This name differs from the four-String overload only in its last type,
                    // java_util_Locale.
                    OutputStream outputStream = (OutputStream)this._request("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Locale", true);
                    outputStream.write_value(sessionId, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(fieldName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(fieldValues, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    // The Locale is written as a value type, so the server receives its own copy.
                    outputStream.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = _ControlCenterEJB_Stub.class$("java.util.Locale")));
                    inputStream = (InputStream)this._invoke(outputStream);
                    String[] _result = (String[])inputStream.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = _ControlCenterEJB_Stub.class$("[Ljava.lang.String;")));
                    return _result;
                }
                catch (ApplicationException _ax) {
                    inputStream = (InputStream)_ax.getInputStream();
                    String _id = inputStream.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rx) {
                    // the request has to be sent again
                    return this.validateRuleFieldValues(sessionId, fieldName, fieldValues, locale);
                }
                finally {
                    this._releaseReply(inputStream);
                }
            }
            catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
        ServantObject _so = this._servant_preinvoke("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if (_so == null) {
            return this.validateRuleFieldValues(sessionId, fieldName, fieldValues, locale);
        }
        try {
            // Unlike the four-String overload, a Locale is here, so all arguments are copied in
            // one copyObjects call before reaching the servant. Copying them together keeps any
            // sharing between arguments intact in the copies.
            Object[] _copies = Util.copyObjects(new Object[]{sessionId, fieldName, fieldValues, locale}, this._orb());
            String _arg0_copy = (String)_copies[0];
            String _arg1_copy = (String)_copies[1];
            String _arg2_copy = (String)_copies[2];
            Locale _arg3_copy = (Locale)_copies[3];
            // Only the copies reach the servant, and the result array is copied back before it is
            // returned.
            return (String[])Util.copyObject(((ControlCenterEJB)_so.servant).validateRuleFieldValues(_arg0_copy, _arg1_copy, _arg2_copy, _arg3_copy), this._orb());
        }
        catch (Throwable ex) {
            // As in the other overload, only ControlCenterException passes through unwrapped.
            Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
            if (exCopy instanceof ControlCenterException) {
                throw (ControlCenterException)exCopy;
            }
            throw Util.wrapException(exCopy);
        }
        finally {
            this._servant_postinvoke(_so);
        }
    }

    // Rethrows any throwable without it having to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Because of erasure, the cast to T is never checked at run time. The throwable leaves
        // unchanged, and callers can throw checked exceptions without declaring them. The declared
        // RuntimeException return is never produced.
        throw (T) thrown;
    }
	
}
