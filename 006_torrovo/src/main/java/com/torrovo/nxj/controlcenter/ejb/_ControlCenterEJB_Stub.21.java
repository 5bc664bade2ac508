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

/**
 * Client-side RMI-IIOP stub for ControlCenterEJB. Each method has two paths. The remote path
 * marshals the arguments onto a CORBA request and unmarshals the reply. The local path calls the
 * servant directly when the ORB places it in this JVM. Both paths must expose the same checked
 * exceptions that the interface declares for that method.
 */
public class _ControlCenterEJB_Stub extends Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB {

	/**
	 * Class objects are cached lazily in these static fields. Each use site tests for null and
	 * fills the field through class$ on first use. Two threads may both resolve the same class,
	 * but they store the same Class, so the race is harmless.
	 */
	static java.lang.Class class$java$lang$String;

	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;

	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;

	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;

	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;

	static java.lang.Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;

	static java.lang.Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;

	static java.lang.Class class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties;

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
						java.lang.String $result = (java.lang.String) $in
								.read_value(_ControlCenterEJB_Stub.class$java$lang$String != null ? _ControlCenterEJB_Stub.class$java$lang$String
										: (_ControlCenterEJB_Stub.class$java$lang$String = _ControlCenterEJB_Stub
												.class$("java.lang.String")));

						return $result;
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
				java.lang.String $result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant)
						.getEntryPointResourcePath(in0, in1);

				return $result;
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
						com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties $result = (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) $in
								.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties
										: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = _ControlCenterEJB_Stub
												.class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));

						return $result;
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
				com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties $result = (com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties) Util
						.copyObject(
								((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant)
										.getGeneralProperties(), _orb());

				return $result;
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
						com.torrovo.nxj.controlcenter.data.ControlCenterProfile $result = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) $in
								.read_value(_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile
										: (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$data$ControlCenterProfile = _ControlCenterEJB_Stub
												.class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));

						return $result;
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

}
