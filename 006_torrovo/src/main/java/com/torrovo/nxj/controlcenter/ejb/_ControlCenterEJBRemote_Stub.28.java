package com.torrovo.nxj.controlcenter.ejb;
import java.util.Locale;
import javax.ejb.EJBObject;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ServantObject;

/*
 * RMI-IIOP client stub for the control center remote interface.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

	static Class class$javax$ejb$EJBObject;
	static Class class$javax$ejb$RemoveException;
	static Class class$java$util$Locale;
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException;

	/**
	 * Sends a package for redeployment. The call goes over IIOP when the target is remote, or to
	 * the servant directly when it is in this process. The four declared control-center exceptions
	 * reach the caller as their own types on both paths.
	 */
	public void redeployApplicationPackage(String a1, Locale a2, String a3, com.torrovo.nxj.controlcenter.data.ControlCenterPackage a4, boolean a5) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		try {
			if (!Util.isLocal(this)) {
				try {
					org.omg.CORBA_2_3.portable.InputStream _in = null;
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("redeployApplicationPackage", true);
						// The arguments are written in parameter order, each with its declared
						// type. The server reads them back in the same order, so adding or
						// reordering parameters needs a matching change on both sides.
						_out.write_value(a1, (Class) (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
						_out.write_value(a2, (Class) (class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale));
						_out.write_value(a3, (Class) (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
						_out.write_value(a4, (Class) (class$com$unify$nxj$controlcenter$data$ControlCenterPackage == null ? (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")) : class$com$unify$nxj$controlcenter$data$ControlCenterPackage));
						_out.write_boolean(a5);
						_invoke(_out);
						return;

					} catch (org.omg.CORBA.portable.ApplicationException _ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
						String _id = _in.read_string();
						// The first string in an application-exception reply is the repository ID,
						// and it picks the exception type to read. The ID strings here must match
						// what the server writes, or the error arrives as UnexpectedException.
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterIgnorableEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) _in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterIgnorableException));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException));
						if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException));
						else
							throw new java.rmi.UnexpectedException(_id);
					} catch (org.omg.CORBA.portable.RemarshalException _rm) {
						// the ORB asked for the request to be sent again
						redeployApplicationPackage(a1, a2, a3, a4, a5);

					} finally {
						// The reply is released on every exit path. On a normal void return _in is
						// still null here.
						_releaseReply(_in);
					}

				} catch (org.omg.CORBA.SystemException _ex) {
					// A CORBA system failure is turned into the matching RemoteException subtype,
					// so callers only see the exceptions declared by the remote interface.
					throw Util.mapSystemException(_ex);
				}

			} else {
				// same-process call: hand copies of the arguments to the servant
				ServantObject _so = _servant_preinvoke("redeployApplicationPackage", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB));
				// When no local servant is returned, the method calls itself again. The next call
				// repeats the isLocal check and may take the remote path.
				if (_so == null) {
					redeployApplicationPackage(a1, a2, a3, a4, a5);
					return;
				}
				try {
					// Only the four object arguments are copied. The boolean a5 is a primitive and
					// is passed straight through, so the array has length 4, not 5.
					Object _args[] = new Object[4];
					_args[0] = a1;
					_args[1] = a2;
					_args[2] = a3;
					_args[3] = a4;

					// The arguments are copied so the servant cannot change the caller's objects,
					// and the caller cannot change the servant's. This keeps the by-value meaning
					// of a remote call within one process.
					Object[] _copies = (Object[]) Util.copyObjects(_args, _orb());

					((ControlCenterEJB) _so.servant).redeployApplicationPackage((String) _copies[0], (Locale) _copies[1], (String) _copies[2], (com.torrovo.nxj.controlcenter.data.ControlCenterPackage) _copies[3], a5);

					return;

				} catch (java.lang.Throwable _ex) {
					// The exception is copied before it is rethrown, so the caller does not share
					// an exception object with the servant, just as it would not over the wire.
					_ex = (java.lang.Throwable) Util.copyObject(_ex, _orb());
					// The instanceof checks run against the copy, and each declared type is
					// rethrown as itself. Anything else goes through Util.wrapException, so the
					// caller never receives an undeclared checked exception.
					if (_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _ex;
					if (_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterIgnorableException) _ex;
					if (_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _ex;
					if (_ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _ex;
					throw Util.wrapException(_ex);
				} finally {
					// This always pairs with _servant_preinvoke above, even when the servant
					// throws.
					_servant_postinvoke(_so);
				}

			}
		} catch (Throwable thrown) {
			// Every throwable from both paths ends up here, including the declared checked ones.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Registers an HTTP session and returns the server's string result. No application exceptions
	 * are declared for this method.
	 */
	public String registerControlCenterHttpSession(String a1, Locale a2, String a3, String a4, String a5) throws java.rmi.RemoteException {
		try {
			if (!Util.isLocal(this)) {
				try {
					org.omg.CORBA_2_3.portable.InputStream _in = null;
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("registerControlCenterHttpSession", true);
						_out.write_value(a1, (Class) (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
						_out.write_value(a2, (Class) (class$java$util$Locale == null ? (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale));
						_out.write_value(a3, (Class) (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
						_out.write_value(a4, (Class) (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
						_out.write_value(a5, (Class) (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
						// The reply stream is kept in _in so the finally block can release it
						// after the result is read.
						_in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
						return (String) _in.read_value((class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));

					} catch (org.omg.CORBA.portable.ApplicationException _ex) {
						// No application exceptions are declared here, so any
						// application-exception reply becomes UnexpectedException, whatever its
						// repository ID.
						_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
						String _id = _in.read_string();
						throw new java.rmi.UnexpectedException(_id);
					} catch (org.omg.CORBA.portable.RemarshalException _rm) {
						// the ORB asked for the request to be sent again
						return registerControlCenterHttpSession(a1, a2, a3, a4, a5);

					} finally {
						_releaseReply(_in);
					}

				} catch (org.omg.CORBA.SystemException _ex) {
					throw Util.mapSystemException(_ex);
				}

			} else {
				// same-process call: hand copies of the arguments to the servant
				ServantObject _so = _servant_preinvoke("registerControlCenterHttpSession", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB));
				if (_so == null) {
					return registerControlCenterHttpSession(a1, a2, a3, a4, a5);
				}
				try {
					Object _args[] = new Object[5];
					_args[0] = a1;
					_args[1] = a2;
					_args[2] = a3;
					_args[3] = a4;
					_args[4] = a5;

					Object[] _copies = (Object[]) Util.copyObjects(_args, _orb());

					// The servant gets only the copied arguments. The result is returned as the
					// servant produced it, without a copy.
					String _result = ((ControlCenterEJB) _so.servant).registerControlCenterHttpSession((String) _copies[0], (Locale) _copies[1], (String) _copies[2], (String) _copies[3], (String) _copies[4]);

					return _result;

				} catch (java.lang.Throwable _ex) {
					// Every failure here is undeclared, so after copying, all of them go through
					// Util.wrapException.
					_ex = (java.lang.Throwable) Util.copyObject(_ex, _orb());
					throw Util.wrapException(_ex);
				} finally {
					_servant_postinvoke(_so);
				}

			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Removes the bean behind this reference. Only RemoveException is passed through as a checked
	 * exception.
	 */
	public void remove() throws java.rmi.RemoteException, javax.ejb.RemoveException {
		try {
			if (!Util.isLocal(this)) {
				try {
					org.omg.CORBA_2_3.portable.InputStream _in = null;
					try {
						// remove has no arguments, so the plain portable OutputStream is enough
						// and no cast is needed.
						org.omg.CORBA.portable.OutputStream _out = _request("remove", true);
						_invoke(_out);
						return;

					} catch (org.omg.CORBA.portable.ApplicationException _ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
						String _id = _in.read_string();
						// Only the RemoveException repository ID is read back as its own type. Any
						// other ID becomes UnexpectedException.
						if (_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
							throw (javax.ejb.RemoveException) _in.read_value((class$javax$ejb$RemoveException == null ? (class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException")) : class$javax$ejb$RemoveException));
						else
							throw new java.rmi.UnexpectedException(_id);
					} catch (org.omg.CORBA.portable.RemarshalException _rm) {
						// the ORB asked for the request to be sent again
						remove();

					} finally {
						_releaseReply(_in);
					}

				} catch (org.omg.CORBA.SystemException _ex) {
					throw Util.mapSystemException(_ex);
				}

			} else {
				// The servant is looked up under EJBObject rather than ControlCenterEJB, because
				// remove comes from the EJBObject interface.
				ServantObject _so = _servant_preinvoke("remove", (class$javax$ejb$EJBObject == null ? (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")) : class$javax$ejb$EJBObject));
				if (_so == null) {
					remove();
					return;
				}
				try {
					((EJBObject) _so.servant).remove();
					return;

				} catch (java.lang.Throwable _ex) {
					_ex = (java.lang.Throwable) Util.copyObject(_ex, _orb());
					if (_ex instanceof javax.ejb.RemoveException)
						throw (javax.ejb.RemoveException) _ex;
					throw Util.wrapException(_ex);
				} finally {
					_servant_postinvoke(_so);
				}

			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
}
