package com.torrovo.nxj.controlcenter.ejb;

import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for ControlCenterEJB. Each method picks a path at call time: marshal the
 * call through the ORB when the target is remote, or call the servant directly when it shares this
 * ORB.
 */
public class _ControlCenterEJB_Stub extends javax.rmi.CORBA.Stub implements ControlCenterEJB {
	/**
	 * Class objects are loaded lazily through class$ on first use and cached in these fields. A
	 * race between threads only repeats the lookup.
	 */
	static java.lang.Class class$java$util$Locale;
	static java.lang.Class class$java$lang$String;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;

	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLicenseException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException;
	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException;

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

}
