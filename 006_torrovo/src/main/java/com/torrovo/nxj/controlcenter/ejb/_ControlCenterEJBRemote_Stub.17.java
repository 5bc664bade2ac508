package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Util;

import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client-side RMI-IIOP stub for ControlCenterEJBRemote. Each call goes over the ORB when the
 * target is remote, or straight to the servant when it is colocated. Either way the caller sees
 * the same value copies and the same exceptions.
 */
public class _ControlCenterEJBRemote_Stub extends javax.rmi.CORBA.Stub implements ControlCenterEJBRemote {

	// Class objects cached lazily through class$
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
	static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

	/**
	 * Two-argument overload. Its operation name has no suffix for the extra int, so it stays
	 * distinct from the three-argument form.
	 */
	public DisplayResponse getDisplayMenu(String sessionId, String name) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException {
		try {
			// Util.isLocal decides the path on every call, not once per stub, because colocation
			// can change after the stub is made.
			if (!Util.isLocal(this)) {
				try {
					OutputStream _output = null;
					InputStream _input = null;

					try {
						// The operation name must match what the server-side skeleton dispatches
						// on, including the overload suffix. A mismatch leaves the request without
						// a matching method on the server.
						_output = (OutputStream) this
								._request("getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue", true);

						// Arguments are written in parameter order. The server reads them back in
						// the same order, so reordering these writes corrupts both strings.
						_output.write_value(sessionId, class$java$lang$String != null ? class$java$lang$String
								: (class$java$lang$String = class$("java.lang.String")));
						_output.write_value(name, class$java$lang$String != null ? class$java$lang$String
								: (class$java$lang$String = class$("java.lang.String")));

						// A declared application exception raised on the server comes back from
						// _invoke as ApplicationException, not as a normal reply.
						_input = (InputStream) this._invoke(_output);

						return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse) _input.read_value(
								class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null
										? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
										: (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
					} catch (org.omg.CORBA.portable.ApplicationException ex) {
						_input = (InputStream) ex.getInputStream();
						// The reply stream starts with the exception's repository ID, and the
						// exception value follows it. The ID has to be read first, before
						// read_value.
						String repository_id = _input.read_string();

						// Each ID ends in "Ex" while the Java class ends in "Exception". Only
						// these four IDs are recognised.
						if (repository_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
						} else {
							// Any other ID is reported as UnexpectedException carrying the raw ID,
							// so an exception added to the bean's throws clause needs a new branch
							// here.
							throw new UnexpectedException(repository_id);
						}
					} catch (org.omg.CORBA.portable.RemarshalException ex) {
						// The ORB asked for the request to be resent. The call is retried by
						// recursion with no retry limit in this method.
						return getDisplayMenu(sessionId, name);
					} finally {
						// _input is still null here if the request failed before any reply
						// arrived.
						this._releaseReply(_input);
					}
				} catch (org.omg.CORBA.SystemException ex) {
					// ORB system failures surface to the caller as java.rmi.RemoteException
					// subtypes.
					throw Util.mapSystemException(ex);
				}
			} else {
				// Colocated path: ask the ORB for the servant directly, expecting it to implement
				// ControlCenterEJB.
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke(
						"getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue",
						class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
								? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
								: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				// A null ServantObject means the servant can't be used in-process right now.
				// Calling this method again re-runs the isLocal check and may take the remote
				// path.
				if (_so == null) {
					return getDisplayMenu(sessionId, name);
				}

				try {
					com.torrovo.nxj.controlcenter.ejb.DisplayResponse _result;
					_result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant)
							.getDisplayMenu(sessionId, name);
					// The result is copied through the ORB to keep pass-by-value semantics.
					// Without this, caller and servant would share one DisplayResponse and each
					// could see the other's changes.
					return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					// Exceptions are copied for the same reason, before their type is tested.
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) exCopy;
					// Anything not declared by this method, including runtime exceptions and
					// errors, goes through Util.wrapException.
					throw Util.wrapException(exCopy);
				} finally {
					// Must run on every exit, because it pairs with the successful
					// _servant_preinvoke above.
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			// Every Throwable from either path ends here, including the declared checked
			// exceptions thrown above.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Three-argument overload. It follows the same protocol as the two-argument form, plus a
	 * trailing int.
	 */
	public DisplayResponse getDisplayMenu(String sessionId, String displayName, int flags) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException, com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException {
		try {
			if (!Util.isLocal(this)) {
				try {
					OutputStream _output = null;
					InputStream _input = null;

					try {
						_output = (OutputStream) this
								._request("getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue__long", true);

						_output.write_value(sessionId, class$java$lang$String != null ? class$java$lang$String
								: (class$java$lang$String = class$("java.lang.String")));
						_output.write_value(displayName, class$java$lang$String != null ? class$java$lang$String
								: (class$java$lang$String = class$("java.lang.String")));
						// A Java int goes on the wire as a 32-bit CORBA long and must follow both
						// strings. For example, flags = 3 is written as four bytes after
						// displayName.
						_output.write_long(flags);

						_input = (InputStream) this._invoke(_output);

						return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse) _input.read_value(
								class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null
										? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
										: (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
					} catch (org.omg.CORBA.portable.ApplicationException ex) {
						// Declared server exceptions arrive here, with the repository ID ahead of
						// the value.
						_input = (InputStream) ex.getInputStream();
						String repository_id = _input.read_string();

						if (repository_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						} else if (repository_id
								.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) _input
									.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null
											? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
											: (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
						} else {
							// Unknown repository IDs are reported as UnexpectedException carrying
							// the raw ID.
							throw new UnexpectedException(repository_id);
						}
					} catch (org.omg.CORBA.portable.RemarshalException ex) {
						// Resend requested by the ORB. The call is retried recursively with the
						// same three arguments.
						return getDisplayMenu(sessionId, displayName, flags);
					} finally {
						// _input is null if no reply was received.
						this._releaseReply(_input);
					}
				} catch (org.omg.CORBA.SystemException ex) {
					throw Util.mapSystemException(ex);
				}
			} else {
				org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke(
						"getDisplayMenu__CORBA_WStringValue__CORBA_WStringValue__long",
						class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null
								? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
								: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if (_so == null) {
					// No usable colocated servant, so the call re-dispatches through this stub.
					return getDisplayMenu(sessionId, displayName, flags);
				}

				try {
					com.torrovo.nxj.controlcenter.ejb.DisplayResponse _result;
					_result = ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _so.servant)
							.getDisplayMenu(sessionId, displayName, flags);
					// The returned value is copied so the caller never holds the servant's own
					// DisplayResponse.
					return (com.torrovo.nxj.controlcenter.ejb.DisplayResponse) Util.copyObject(_result, _orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) exCopy;
					if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException) exCopy;
					// Undeclared throwables are wrapped rather than rethrown as they are.
					throw Util.wrapException(exCopy);
				} finally {
					// Always released, matching the _servant_preinvoke above.
					_servant_postinvoke(_so);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
