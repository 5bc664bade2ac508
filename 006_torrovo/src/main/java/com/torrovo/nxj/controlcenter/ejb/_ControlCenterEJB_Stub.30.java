package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

// --------------------------------------------------------------------
// Generated Stub, extends Stub and implements the remote interface.
// --------------------------------------------------------------------
public class _ControlCenterEJB_Stub extends Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB {

	/**
	 * Class literals are cached lazily in these fields on first use; a null field only costs one
	 * extra class$ lookup, so races between threads are harmless.
	 */
	static Class class$java$lang$String;

	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;

	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;

	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;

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

} // class _ControlCenterEJB_Stub
