package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterDefaults;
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
 * RMI-IIOP client stub for ControlCenterEJBRemote; each method either calls a colocated servant
 * directly or marshals a GIOP request, and retries itself on remarshal.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
	/**
	 * Class literals are cached lazily in these fields through class$, so each is resolved at most
	 * once per non-null assignment; a race only repeats the lookup.
	 */
	static Class class$java$util$Locale;
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class array$Ljava$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$java$lang$ClassNotFoundException;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterDefaults;

	public String[] getApplicationRoleList(String first, String second) throws ControlCenterException, RemoteException {
		if (Util.isLocal(this)) {
			ServantObject _so = this._servant_preinvoke("getApplicationRoleList", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_so == null) {
				// A null servant object means the local call cannot be served in-process, so the
				// method re-enters itself; Util.isLocal is evaluated again on the retry.
				return this.getApplicationRoleList(first, second);
			} else {
				String[] result;
				try {
					String[] servantResult = ((ControlCenterEJB)_so.servant).getApplicationRoleList(first, second);
					// The result is copied through the ORB so the caller gets pass-by-value
					// semantics, just as if it had come over the wire.
					result = (String[])Util.copyObject(servantResult, this._orb());
					return result;
				} catch (Throwable thrown) {
					// Exceptions are copied too, so a caller never shares a thrown object with the
					// servant; anything not declared is wrapped by Util.wrapException.
					thrown = (Throwable)Util.copyObject(thrown, this._orb());
					if (thrown instanceof ControlCenterException) {
						throw (ControlCenterException)thrown;
					} else {
						throw Util.wrapException(thrown);
					}
				} finally {
					// Always paired with _servant_preinvoke, whether the servant returns or
					// throws.
					this._servant_postinvoke(_so);
				}
			}
		} else {
			try {
				remarshal: {
					InputStream in = null;
					String[] result;

					try {
						// The true flag requests a reply, so _invoke blocks until a result or
						// exception arrives.
						OutputStream out = (OutputStream)this._request("getApplicationRoleList", true);
						// Both arguments are written as value types in declaration order; the
						// servant side reads them in the same order.
						out.write_value(first, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value(second, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream)this._invoke(out);
						String[] reply = (String[])in.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = class$("[Ljava.lang.String;")));
						result = reply;
					} catch (ApplicationException appException) {
						in = (InputStream)appException.getInputStream();
						// The repository ID on the exception stream selects which declared
						// exception to unmarshal; any ID not listed becomes UnexpectedException.
						String _id = in.read_string();
						if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							throw new UnexpectedException(_id);
						}

						throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					} catch (RemarshalException remarshalException) {
						// A RemarshalException leaves the labelled block, skipping the return, so
						// the whole call is re-sent from scratch below.
						break remarshal;
					} finally {
						// Runs on success, on application exceptions and on remarshal; in is null
						// if _invoke never returned, which _releaseReply accepts.
						this._releaseReply(in);
					}

					return result;
				}

				// Re-entry after remarshal; each retry issues a fresh request, with no bound on
				// how many times this may repeat.
				String[] retried = this.getApplicationRoleList(first, second);
				return retried;
			} catch (SystemException systemException) {
				// CORBA system exceptions are translated to RemoteException subclasses for the RMI
				// caller.
				throw Util.mapSystemException(systemException);
			}
		}
	}

	public String getCodeSourceLocation(String className) throws RemoteException, ClassNotFoundException {
		if (Util.isLocal(this)) {
			ServantObject _so = this._servant_preinvoke("getCodeSourceLocation", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_so == null) {
				return this.getCodeSourceLocation(className);
			} else {
				String result;
				try {
					String servantResult = ((ControlCenterEJB)_so.servant).getCodeSourceLocation(className);
					// Unlike the other methods, neither the argument nor the String result is
					// copied here.
					result = servantResult;
					return result;
				} catch (Throwable thrown) {
					thrown = (Throwable)Util.copyObject(thrown, this._orb());
					if (thrown instanceof ClassNotFoundException) {
						throw (ClassNotFoundException)thrown;
					} else {
						throw Util.wrapException(thrown);
					}
				} finally {
					this._servant_postinvoke(_so);
				}
			}
		} else {
			try {
				remarshal: {
					InputStream in = null;
					String result;

					try {
						OutputStream out = (OutputStream)this._request("getCodeSourceLocation", true);
						out.write_value(className, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						in = (InputStream)this._invoke(out);
						String reply = (String)in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						result = reply;
					} catch (ApplicationException appException) {
						in = (InputStream)appException.getInputStream();
						String _id = in.read_string();
						// The Java class name is mapped to an IDL ID ending in "Ex" instead of
						// "Exception", so the check must use this form.
						if (!_id.equals("IDL:java/lang/ClassNotFoundEx:1.0")) {
							throw new UnexpectedException(_id);
						}

						throw (ClassNotFoundException)in.read_value(class$java$lang$ClassNotFoundException != null ? class$java$lang$ClassNotFoundException : (class$java$lang$ClassNotFoundException = class$("java.lang.ClassNotFoundException")));
					} catch (RemarshalException remarshalException) {
						break remarshal;
					} finally {
						this._releaseReply(in);
					}

					return result;
				}

				String retried = this.getCodeSourceLocation(className);
				return retried;
			} catch (SystemException systemException) {
				throw Util.mapSystemException(systemException);
			}
		}
	}

	public ControlCenterDefaults getControlCenterDefaults(String name, Locale locale) throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this)) {
			ServantObject _so = this._servant_preinvoke("getControlCenterDefaults", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_so == null) {
				return this.getControlCenterDefaults(name, locale);
			} else {
				ControlCenterDefaults result;
				try {
					// The arguments are copied together in one call, so shared references between
					// name and locale stay shared in the copies.
					Object[] _args = Util.copyObjects(new Object[]{name, locale}, this._orb());
					String nameCopy = (String)_args[0];
					Locale localeCopy = (Locale)_args[1];
					ControlCenterDefaults servantResult = ((ControlCenterEJB)_so.servant).getControlCenterDefaults(nameCopy, localeCopy);
					result = (ControlCenterDefaults)Util.copyObject(servantResult, this._orb());
					return result;
				} catch (Throwable thrown) {
					thrown = (Throwable)Util.copyObject(thrown, this._orb());
					// Declared exceptions are tested in this order; each rethrows its own type
					// unchanged.
					if (thrown instanceof ControlCenterException) {
						throw (ControlCenterException)thrown;
					} else if (thrown instanceof ControlCenterLockTimeoutException) {
						throw (ControlCenterLockTimeoutException)thrown;
					} else {
						throw Util.wrapException(thrown);
					}
				} finally {
					this._servant_postinvoke(_so);
				}
			}
		} else {
			try {
				remarshal: {
					InputStream in = null;
					ControlCenterDefaults result;

					try {
						OutputStream out = (OutputStream)this._request("getControlCenterDefaults", true);
						out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
						out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
						in = (InputStream)this._invoke(out);
						ControlCenterDefaults reply = (ControlCenterDefaults)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterDefaults != null ? class$com$unify$nxj$controlcenter$data$ControlCenterDefaults : (class$com$unify$nxj$controlcenter$data$ControlCenterDefaults = class$("com.torrovo.nxj.controlcenter.data.ControlCenterDefaults")));
						result = reply;
					} catch (ApplicationException appException) {
						in = (InputStream)appException.getInputStream();
						String _id = in.read_string();
						// Two accepted IDs are checked in turn: the lock-timeout ID is handled
						// inside, and the outer branch falls through to ControlCenterException.
						if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
							if (!_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
								throw new UnexpectedException(_id);
							}

							throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
						}

						throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					} catch (RemarshalException remarshalException) {
						break remarshal;
					} finally {
						this._releaseReply(in);
					}

					return result;
				}

				ControlCenterDefaults retried = this.getControlCenterDefaults(name, locale);
				return retried;
			} catch (SystemException systemException) {
				throw Util.mapSystemException(systemException);
			}
		}
	}

}
