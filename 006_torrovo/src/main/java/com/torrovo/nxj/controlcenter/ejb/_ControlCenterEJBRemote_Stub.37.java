package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ServantObject;

/**
 * This is a client stub for ControlCenterEJBRemote. Each method either marshals a CORBA request or
 * calls a co-located servant on copies of its arguments.
 */
public class _ControlCenterEJBRemote_Stub extends javax.rmi.CORBA.Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBRemote {

	/**
	 * These are class references cached on first use: each expression checks for null and stores
	 * the looked-up class. They are shared by both overloads.
	 */
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;

	@Override
	public void updateUserControlCenterProfile(String kiUserName,
			ControlCenterProfile controlCenterProfile,
			ControlCenterProfile originalControlCenterProfile)
			throws ControlCenterException, ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterRereadAndVerifyException, RemoteException {
		// Util.isLocal decides the path. A remote object is reached through an ORB request. A
		// servant in the same ORB is called directly through _servant_preinvoke.
		if (!Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;

				try {
					// The operation name encodes the parameter types, which keeps the two
					// overloads apart on the wire. It must match the name the servant side
					// dispatches on. The true flag asks for a reply, so application exceptions can
					// come back.
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this
							._request(
									"updateUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
									true);
					// Arguments go onto the stream in declaration order, and the receiver reads
					// them in that same order. Reordering these writes, or adding one, breaks the
					// call unless the receiving side changes too.
					_out.write_value(
							kiUserName,
							class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(controlCenterProfile,
							class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
			    	_out.write_value(originalControlCenterProfile, 
			    			class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
				    // Failures in the call itself come back as SystemException and are handled by
				    // the outer catch. Exceptions declared by the operation come back as
				    // ApplicationException.
				    _invoke(_out);
				} catch (org.omg.CORBA.portable.ApplicationException ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) ex
							.getInputStream();
					// The reply stream starts with the repository id of the exception, followed by
					// the exception value.
					String id = _in.read_string();

					// The repository id is the only key that picks the exception type, so these
					// strings must match the ids the server writes for each exception. Any id not
					// listed here reaches the caller as an UnexpectedException that carries that
					// id.
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (ControlCenterException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
						throw (ControlCenterResourceNotFoundException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
						throw (ControlCenterLockTimeoutException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
						throw (ControlCenterRereadAndVerifyException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
					else
						throw new UnexpectedException(id);
				} catch (org.omg.CORBA.portable.RemarshalException _exception) {
					// the ORB asked for the request to be sent again
					this.updateUserControlCenterProfile(kiUserName,
							controlCenterProfile, originalControlCenterProfile);
				} finally {
					// This runs on every path, including a normal return where _in is still null.
					// That releases the reply stream whether the call worked, failed with an
					// application exception or was remarshalled.
					this._releaseReply(_in);
				}
			} catch (SystemException ex) {
				// CORBA system exceptions are turned into their RMI counterparts, so callers only
				// see the declared exceptions or RemoteException subtypes.
				throw Util.mapSystemException(ex);
			}
		} else {
			ServantObject _so = _servant_preinvoke(
					"updateUserControlCenterProfile__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
					class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
							: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));

			// A null servant means the local shortcut is not available for this call. The method
			// is called again, and it then goes through the stub path once more.
			if (_so == null) {
				this.updateUserControlCenterProfile(kiUserName,
						controlCenterProfile, originalControlCenterProfile);
				return;
			}

			// local call: arguments and thrown exceptions are copied to keep value semantics
	        Object[] copies;
		      try {
		        // The copies are what the servant sees. A change it makes to a profile does not
		        // reach the caller's objects, matching the by-value behaviour of a remote call.
		        copies = Util.copyObjects(new Object[] { kiUserName,
						controlCenterProfile, originalControlCenterProfile }, this
						._orb());
				String copiedKiUserName = (String) copies[0];
				ControlCenterProfile copiedControlCenterProfile = (ControlCenterProfile) copies[1];
				ControlCenterProfile copiedOriginalControlCenterProfile = (ControlCenterProfile) copies[2];
			  ((ControlCenterEJB) _so.servant)
						.updateUserControlCenterProfile(copiedKiUserName,
								copiedControlCenterProfile, copiedOriginalControlCenterProfile);
				return;
			} catch (Throwable ex) {
				// The thrown object is copied before it is rethrown, so the caller never holds the
				// instance the servant created.
				Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
				// These checks run in order, and the first type that matches decides the cast. Any
				// new declared exception needs its own check before the wrapException line.
				// Otherwise it is wrapped instead of thrown as is.
				if (exCopy instanceof ControlCenterException)
					throw (ControlCenterException) exCopy;

				if (exCopy instanceof ControlCenterResourceNotFoundException)
					throw (ControlCenterResourceNotFoundException) exCopy;

				if (exCopy instanceof ControlCenterLockTimeoutException)
					throw (ControlCenterLockTimeoutException) exCopy;

				if (exCopy instanceof ControlCenterRereadAndVerifyException)
					throw (ControlCenterRereadAndVerifyException) exCopy;

				// Anything that is not a declared application exception is wrapped, usually into a
				// RemoteException or a runtime exception.
				throw Util.wrapException(exCopy);
			} finally {
				// Pairs with _servant_preinvoke. It must run even when the servant throws, so it
				// sits in finally.
				this._servant_postinvoke(_so);
			}
		}
	}


	/**
	 * This overload also takes a personalization name. It behaves the same as the three-argument
	 * form, but it uses its own operation name and a four-element copy array.
	 */
	@Override
	public void updateUserControlCenterProfile(String userName,
			String personalizationName,
			ControlCenterProfile controlCenterProfile,
			ControlCenterProfile originalControlCenterProfile)
			throws ControlCenterException, ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException,
			ControlCenterRereadAndVerifyException, RemoteException {
		if (!Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;

				try {
					// The operation name adds a second CORBA_WStringValue so that it differs from
					// the three-argument overload.
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) this
							._request(
									"updateUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
									true);
					_out.write_value(
							userName,
							class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(
							personalizationName,
							class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(controlCenterProfile,
							class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
			    	_out.write_value(originalControlCenterProfile, 
			    			class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
				    _invoke(_out);
				} catch (org.omg.CORBA.portable.ApplicationException ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) ex
							.getInputStream();
					String id = _in.read_string();

					// The same repository ids as the other overload. Keep both lists in step.
					if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (ControlCenterException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
						throw (ControlCenterResourceNotFoundException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
						throw (ControlCenterLockTimeoutException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					else if (id
							.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
						throw (ControlCenterRereadAndVerifyException) _in
								.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException
										: (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
					else
						throw new UnexpectedException(id);
				} catch (org.omg.CORBA.portable.RemarshalException _exception) {
					// the ORB asked for the request to be sent again
					this.updateUserControlCenterProfile(userName,
							personalizationName, controlCenterProfile, originalControlCenterProfile);
				} finally {
					this._releaseReply(_in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		} else {
			ServantObject _so = _servant_preinvoke(
					"updateUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
					class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB
							: (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));

			if (_so == null) {
				this.updateUserControlCenterProfile(userName,
						personalizationName, controlCenterProfile, originalControlCenterProfile);
				return;
			}

			// local call: arguments and thrown exceptions are copied to keep value semantics
			Object[] copies;
		      try {
		        // The array indexes must follow the parameter order: 0 is userName, 1 is
		        // personalizationName, 2 is the new profile, 3 is the original profile.
		        copies = Util.copyObjects(new Object[] { userName,
						personalizationName, controlCenterProfile, originalControlCenterProfile }, this
						._orb());
				String copiedUserName = (String) copies[0];
				String copiedPersonalizationName = (String) copies[1];
				ControlCenterProfile copiedControlCenterProfile = (ControlCenterProfile) copies[2];
				ControlCenterProfile copiedOriginalControlCenterProfile = (ControlCenterProfile) copies[3];
			  ((ControlCenterEJB) _so.servant)
						.updateUserControlCenterProfile(copiedUserName,
								copiedPersonalizationName, copiedControlCenterProfile, copiedOriginalControlCenterProfile);
				return;
			} catch (Throwable ex) {
				Throwable exCopy = (Throwable) Util.copyObject(ex, this._orb());
				// The same order of checks as the other overload. The first type that matches
				// decides the cast.
				if (exCopy instanceof ControlCenterException)
					throw (ControlCenterException) exCopy;

				if (exCopy instanceof ControlCenterResourceNotFoundException)
					throw (ControlCenterResourceNotFoundException) exCopy;

				if (exCopy instanceof ControlCenterLockTimeoutException)
					throw (ControlCenterLockTimeoutException) exCopy;

				if (exCopy instanceof ControlCenterRereadAndVerifyException)
					throw (ControlCenterRereadAndVerifyException) exCopy;

				throw Util.wrapException(exCopy);
			} finally {
				// Pairs with _servant_preinvoke and must always run.
				this._servant_postinvoke(_so);
			}
		}
	}
}
