package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client-side RMI-IIOP stub: each method sends the call over the ORB when the target is remote, or
 * calls the co-located servant directly when Util.isLocal reports it is in the same process.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
	

	/**
	 * Lazily filled Class cache shared by all methods; each use checks for null and loads the
	 * class by name on first use, so a field stays null until the first call that needs it.
	 */
	static Class class$java$lang$String;

	static Class class$java$util$Locale;
	
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
	
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
	
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException;
	
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException;



	public void removeApplicationPackage(java.lang.String arg0, java.util.Locale arg1, java.lang.String arg2, boolean arg3) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException, com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		if (!Util.isLocal((Stub) this)) {
			try {
			        InputStream _in = null;
			        OutputStream _out = null;

			    try {

			
			//request			

				_out = (OutputStream) _request("removeApplicationPackage", true);
				// marshal arguments
				

					_out.write_value(arg0, class$java$lang$String== null ?
														(class$java$lang$String = class$("java.lang.String")) :
														class$java$lang$String);
		
					_out.write_value(arg1, class$java$util$Locale== null ?
														(class$java$util$Locale = class$("java.util.Locale")) :
														class$java$util$Locale);
		
					_out.write_value(arg2, class$java$lang$String== null ?
														(class$java$lang$String = class$("java.lang.String")) :
														class$java$lang$String);
		
					_out.write_boolean(arg3);
				
			    _invoke(_out);
			    return;

		
			    } catch (ApplicationException _exception) {
				// The reply stream of an ApplicationException starts with the repository ID of the
				// thrown exception, so it must be read before the exception value itself.
				_in = (org.omg.CORBA_2_3.portable.InputStream)
					_exception.getInputStream();
			         String _exception_id = _in.read_string();

						// The IDL repository IDs must match the server's exception mapping
						// exactly; an ID with no matching branch falls through to
						// UnexpectedException.
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterIgnorableEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLicenseEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
						}

					// Reached only when the server raised an application exception whose ID is not
					// among the checked exceptions this method declares.
					throw new UnexpectedException(_exception_id);
				} catch(RemarshalException _exception) {
					// the request has to be sent again
					removeApplicationPackage(arg0, arg1, arg2, arg3);

			// A RemarshalException means the request must be sent again, so the method calls
			// itself with the same arguments; there is no retry limit, so repeated remarshal
			// requests keep recursing.
			return;
				
				}finally {
					// Runs on every exit path, including exceptions thrown from the ID checks; _in
					// is still null when the call succeeded or failed before a reply arrived.
					_releaseReply(_in);
				}

		
			    } catch(SystemException ex) {
			    // CORBA system exceptions are converted to their RemoteException equivalents, so
			    // callers only see exceptions from the Java RMI side.
			    throw Util.mapSystemException(ex);
			}
		} else {
			// optimized case
			ServantObject _so = _servant_preinvoke("removeApplicationPackage", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));

			// call optimized method
			if (_so == null) {
				// no local servant available; try the call again
			    	removeApplicationPackage(arg0, arg1, arg2, arg3);
				 	// A null ServantObject means the local servant cannot be used for this call,
				 	// so the method calls itself again and goes back through the isLocal test.
				 	return;
			} else {
				// typecast the servant to the interface
			    ControlCenterEJB _servant = (ControlCenterEJB) _so.servant;

			try {
				// create args
					Object[] args = new Object[] {arg0, arg1, arg2};
				// copy args
				Object[] copies = (Object[]) Util.copyObjects(args, _orb());
				// The copies come back in the same order as args, so each index must stay paired
				// with its parameter.
				String caarg0 = (String) copies[0];
				Locale caarg1 = (Locale) copies[1];
				String caarg2 = (String) copies[2];	

				_servant.removeApplicationPackage(caarg0, caarg1, caarg2, arg3);

			return;
			
			} catch (Throwable _ex) {
				// The exception is copied too, so the caller gets its own copy and never the
				// servant's instance.
				Throwable _exception =  (Throwable)Util.copyObject(_ex, _orb());
				
				// Exceptions are checked in declaration order, so if one type extends another,
				// only the first matching branch is taken.
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLicenseException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exception;
				}

				// Anything that is not a declared checked exception is wrapped by
				// Util.wrapException and thrown from here.
				throw Util.wrapException(_exception);				
			} finally {
				// Must pair with _servant_preinvoke on every path once the servant has been
				// obtained, including when the call throws.
				_servant_postinvoke(_so);
			}
		}
		}
	}


	/**
	 * Same remote/local dispatch as removeApplicationPackage, with three arguments and a different
	 * set of declared exceptions, including ControlCenterResourceInUseException.
	 */
	public void removeControlCenterMenu(java.lang.String arg0, java.util.Locale arg1, java.lang.String arg2) throws RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		if (!Util.isLocal((Stub) this)) {
			try {
			        InputStream _in = null;
			        OutputStream _out = null;

			    try {

			
			//request			

				_out = (OutputStream) _request("removeControlCenterMenu", true);
				// marshal arguments
				

					_out.write_value(arg0, class$java$lang$String== null ?
														(class$java$lang$String = class$("java.lang.String")) :
														class$java$lang$String);
		
					_out.write_value(arg1, class$java$util$Locale== null ?
														(class$java$util$Locale = class$("java.util.Locale")) :
														class$java$util$Locale);
		
					_out.write_value(arg2, class$java$lang$String== null ?
														(class$java$lang$String = class$("java.lang.String")) :
														class$java$lang$String);
				
			    _invoke(_out);
			    return;

		
			    } catch (ApplicationException _exception) {
				_in = (org.omg.CORBA_2_3.portable.InputStream)
					_exception.getInputStream();
			         // The repository ID is read first; the exception value follows it in the
			         // reply stream.
			         String _exception_id = _in.read_string();

						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException);
						}
						if (_exception_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
							// read in error
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException==null ? 
																	(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : 
																	class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
						}

					// Raised for any server exception ID that is not declared by this method.
					throw new UnexpectedException(_exception_id);
				} catch(RemarshalException _exception) {
					// the request has to be sent again
					removeControlCenterMenu(arg0, arg1, arg2);

			// Resends the request after a RemarshalException; as above, there is no limit on
			// retries.
			return;
				
				}finally {
					// Always releases the reply stream; _in is null unless an application
					// exception reply was received.
					_releaseReply(_in);
				}

		
			    } catch(SystemException ex) {
			    // Maps CORBA system exceptions to RemoteException subclasses.
			    throw Util.mapSystemException(ex);
			}
		} else {
			// optimized case
			ServantObject _so = _servant_preinvoke("removeControlCenterMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));

			// call optimized method
			if (_so == null) {
				// no local servant available; try the call again
			    	removeControlCenterMenu(arg0, arg1, arg2);
				 	// No usable local servant was found, so the call is retried from the start.
				 	return;
			} else {
				// typecast the servant to the interface
			    ControlCenterEJB _servant = (ControlCenterEJB) _so.servant;

			try {
				// create args
					Object[] args = new Object[] {arg0, arg1, arg2};
				// copy args
				Object[] copies = (Object[]) Util.copyObjects(args, _orb());
				String caarg0 = (String) copies[0];
				Locale caarg1 = (Locale) copies[1];
				String caarg2 = (String) copies[2];	

				_servant.removeControlCenterMenu(caarg0, caarg1, caarg2);

			return;
			
			} catch (Throwable _ex) {
				// The caller receives a copy of the exception, not the object the servant threw.
				Throwable _exception =  (Throwable)Util.copyObject(_ex, _orb());
				
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException) _exception;
				}
				if (_exception instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exception;
				}

				// Undeclared throwables are wrapped by Util.wrapException.
				throw Util.wrapException(_exception);				
			} finally {
				// Releases the servant obtained by _servant_preinvoke, whether the call returned
				// or threw.
				_servant_postinvoke(_so);
			}
		}
		}
	}


}
