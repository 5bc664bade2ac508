package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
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
 * Client stub for ControlCenterEJBRemote; each call goes straight to the servant when the bean is
 * in this JVM and otherwise marshals a request through the ORB.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

	/**
	 * Class objects are looked up by name on first use and cached in these fields; a race only
	 * repeats the lookup.
	 */
	static Class class$javax$ejb$EJBHome;
	static Class class$javax$ejb$EJBObject;
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
	static Class class$com$unify$nxj$controlcenter$ejb$DisplayResponse;

	/**
	 * Declared exceptions from the bean are thrown as themselves; ORB system exceptions become
	 * RemoteException through Util.mapSystemException.
	 */
	public DisplayResponse getDisplayState(String arg0) throws RemoteException,
			ControlCenterException, ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterInvalidSessionException {
		try {
			if (Util.isLocal(this)) {
				// The operation name must match the one used in the remote request below; a
				// mismatch would make the local and remote paths reach different operations.
				ServantObject so = ((ObjectImpl) this)._servant_preinvoke("getDisplayState__CORBA_WStringValue", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
						: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

				// A null servant means the local call cannot be made now, so the method calls
				// itself again; each retry repeats the isLocal check and may take the remote path.
				if (so == null) {
					return getDisplayState(arg0);
				}
				try {
					DisplayResponse result = ((ControlCenterEJB) so.servant)
							.getDisplayState(arg0);
					// The result is copied through the ORB so the caller gets pass-by-value
					// meaning even when the bean lives in the same JVM, and cannot change the
					// servant's object.
					return (DisplayResponse) Util.copyObject(result, ((ObjectImpl) this)._orb());
				} catch (Throwable ex) {
					// The thrown exception is copied for the same reason as the result, before its
					// type is tested, so the tests see the copy.
					Throwable exCopy = (Throwable) Util.copyObject(ex, ((ObjectImpl) this)._orb());
					if (exCopy instanceof ControlCenterException) {
						throw (ControlCenterException) exCopy;
					}
					if (exCopy instanceof ControlCenterResourceNotFoundException) {
						throw (ControlCenterResourceNotFoundException) exCopy;
					}
					if (exCopy instanceof ControlCenterLockTimeoutException) {
						throw (ControlCenterLockTimeoutException) exCopy;
					}
					if (exCopy instanceof ControlCenterInvalidSessionException) {
						throw (ControlCenterInvalidSessionException) exCopy;
					}
					// Any other throwable, including runtime errors from the servant, is wrapped
					// by Util so it reaches the caller as a remote-style exception.
					throw Util.wrapException(exCopy);
				} finally {
					((ObjectImpl) this)._servant_postinvoke(so);
				}
			}
			try {
				InputStream in = null;
				try {
					// The true argument asks for a reply, which this call needs to read the
					// DisplayResponse or an exception.
					OutputStream _out = (OutputStream) ((ObjectImpl) this)._request(
							"getDisplayState__CORBA_WStringValue", true);
					// The string is written as a value type, so a null argument can be marshalled
					// rather than failing as a plain string would.
					_out
							.write_value(
									arg0,
									(class$java$lang$String != null ? class$java$lang$String
											: (class$java$lang$String = class$("java.lang.String"))));
					in = (org.omg.CORBA_2_3.portable.InputStream) ((ObjectImpl) this)._invoke(_out);
					DisplayResponse _result = (DisplayResponse) in.read_value(class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
									: (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse")));
					return _result;
				} catch (ApplicationException ex) {
					in = (org.omg.CORBA_2_3.portable.InputStream) ex
							.getInputStream();
					String id = in.read_string();
					// The reply body begins with the repository id of the thrown exception, so it
					// must be read before the value itself; the id picks which class to unmarshal.
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
						throw (ControlCenterException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")){
						// Reads the exception body only when the repository id matches exactly;
						// any other id falls through to UnexpectedException, so the id strings
						// must stay in step with the server's exception ids.
						throw (ControlCenterResourceNotFoundException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
						throw (ControlCenterLockTimeoutException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")){
						throw (ControlCenterInvalidSessionException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
					}
					// An application exception whose id matches none of the declared ones is
					// reported to the caller as UnexpectedException carrying that id.
					throw new UnexpectedException(id);
				} catch (RemarshalException ex) {
					// the ORB asked for the request to be sent again
					return getDisplayState(arg0);
				} finally {
					((ObjectImpl) this)._releaseReply(in);
				}
			} catch (SystemException ex) {
				// Turns the CORBA system exception into the matching RemoteException subtype for
				// the caller.
				throw Util.mapSystemException(ex);
			}
		} catch (Throwable undeclared$) {
			// Passes on any throwable from above unchanged by type, so checked exceptions not
			// listed in the throws clause can still leave the method.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Same flow as the one-argument form; both strings are written in order, arg0 then arg1, and
	 * the server reads them in that order.
	 */
	public DisplayResponse getDisplayState(String arg0, String arg1)
			throws RemoteException, ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterInvalidSessionException {
		try {
			if (Util.isLocal(this)) {
				ServantObject so = ((ObjectImpl) this)._servant_preinvoke(
						"getDisplayState__CORBA_WStringValue__CORBA_WStringValue",
						(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
								: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));

				// Same retry as in the one-argument form when no local servant is available.
				if (so == null) {
					return getDisplayState(arg0, arg1);
				}
				try {
					DisplayResponse result = ((ControlCenterEJB) so.servant)
							.getDisplayState(arg0, arg1);
					return (DisplayResponse) Util.copyObject(result, ((ObjectImpl) this)._orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, ((ObjectImpl) this)._orb());
					if (exCopy instanceof ControlCenterException) {
						throw (ControlCenterException) exCopy;
					}
					if (exCopy instanceof ControlCenterResourceNotFoundException) {
						throw (ControlCenterResourceNotFoundException) exCopy;
					}
					if (exCopy instanceof ControlCenterLockTimeoutException) {
						throw (ControlCenterLockTimeoutException) exCopy;
					}
					if (exCopy instanceof ControlCenterInvalidSessionException) {
						throw (ControlCenterInvalidSessionException) exCopy;
					}
					throw Util.wrapException(exCopy);
				} finally {
					((ObjectImpl) this)._servant_postinvoke(so);
				}
			}
			try {
				InputStream in = null;
				try {
					OutputStream _out = (OutputStream) ((ObjectImpl) this)._request(
							"getDisplayState__CORBA_WStringValue__CORBA_WStringValue",
							true);
					// Arguments must be written in declaration order; swapping them would swap the
					// values the bean receives.
					_out
							.write_value(
									arg0,
									(class$java$lang$String != null ? class$java$lang$String
											: (class$java$lang$String = class$("java.lang.String"))));
					_out
							.write_value(
									arg1,
									(class$java$lang$String != null ? class$java$lang$String
											: (class$java$lang$String = class$("java.lang.String"))));
					in = (org.omg.CORBA_2_3.portable.InputStream) ((ObjectImpl) this)._invoke(_out);
					DisplayResponse _result = (DisplayResponse) in.read_value((class$com$unify$nxj$controlcenter$ejb$DisplayResponse != null ? class$com$unify$nxj$controlcenter$ejb$DisplayResponse
							: (class$com$unify$nxj$controlcenter$ejb$DisplayResponse = class$("com.torrovo.nxj.controlcenter.ejb.DisplayResponse"))));
					return _result;
				} catch (ApplicationException ex) {
					in = (org.omg.CORBA_2_3.portable.InputStream) ex
							.getInputStream();
					String id = in.read_string();
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
						throw (ControlCenterException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")){
						throw (ControlCenterResourceNotFoundException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
						throw (ControlCenterLockTimeoutException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					}
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")){
						throw (ControlCenterInvalidSessionException) in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
					}
					throw new UnexpectedException(id);
				} catch (RemarshalException ex) {
					// the ORB asked for the request to be sent again
					return getDisplayState(arg0, arg1);
				} finally {
					((ObjectImpl) this)._releaseReply(in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Returns the home of this bean; no application exceptions are declared, so any reply of that
	 * kind becomes UnexpectedException.
	 */
	public javax.ejb.EJBHome getEJBHome() throws java.rmi.RemoteException {
		try {
			if (Util.isLocal(this)) {
				// Preinvoke checks against EJBObject, the interface that declares getEJBHome.
				ServantObject so = ((ObjectImpl) this)._servant_preinvoke("_get_EJBHome",
						(java.lang.Class) (class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject
								: (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject"))));

				if (so == null) {
					return getEJBHome();
				}
				try {
					EJBHome result = ((javax.ejb.EJBObject) so.servant)
							.getEJBHome();
					return (javax.ejb.EJBHome) Util.copyObject(result, ((ObjectImpl) this)._orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex, ((ObjectImpl) this)._orb());
					// With no declared exceptions, every throwable from the local servant is
					// wrapped.
					throw Util.wrapException(exCopy);
				} finally {
					((ObjectImpl) this)._servant_postinvoke(so);
				}
			}
			try {
				org.omg.CORBA.portable.InputStream in = null;
				try {
					in = ((ObjectImpl) this)._invoke(((ObjectImpl) this)._request(
							"_get_EJBHome", true));
					// The home arrives as an object reference, not a value, so read_Object is used
					// with EJBHome as the expected type.
					javax.ejb.EJBHome _result = (javax.ejb.EJBHome) in
							.read_Object((class$javax$ejb$EJBHome != null ? class$javax$ejb$EJBHome
									: (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome"))));
					return _result;
				} catch (ApplicationException ex) {
					in = ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				} catch (RemarshalException ex) {
					// the ORB asked for the request to be sent again
					return getEJBHome();
				} finally {
					((ObjectImpl) this)._releaseReply(in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

}
