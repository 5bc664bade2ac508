package com.torrovo.nxj.controlcenter.ejb;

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
			} catch (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException e) {
				throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)javax.rmi.CORBA.Util.copyObject(e, _orb());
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
	
}
