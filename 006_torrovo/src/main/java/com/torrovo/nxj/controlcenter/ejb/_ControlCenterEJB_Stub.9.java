package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.UnexpectedException;

/**
 * Client stub for ControlCenterEJB over RMI-IIOP. Each method either marshals a request to a
 * remote object or calls a servant in the same ORB directly.
 */
public class _ControlCenterEJB_Stub extends javax.rmi.CORBA.Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB {

	/**
	 * Class objects are looked up once and cached on first use by the ternaries below. A
	 * concurrent first use may resolve the same class twice, which gives the same result.
	 */
	static Class class$java$util$Locale;
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
	static Class class$java$io$IOException;
	/**
	 * Cached class for byte[], resolved by the name "[B".
	 */
	static Class array$B;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterPackage;

	@Override
	public void createUserControlCenterProfile(String newProfileName,
			String newProfileDisplayName,
			com.torrovo.nxj.controlcenter.data.ControlCenterProfile controlCenterProfile)
			throws java.rmi.RemoteException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		// Remote targets are reached by marshalling a request. A target in the same ORB takes the
		// direct servant path below.
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					// The operation name carries the mangled parameter types, so it must match the
					// name the server side dispatches on. A plain name here would not select this
					// signature.
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("createUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile", true);
					_out.write_value(newProfileName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(newProfileDisplayName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(controlCenterProfile, (class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));         
					// A user exception from the server arrives as ApplicationException, and a
					// forward request arrives as RemarshalException; the handlers below deal with
					// each.
					_invoke(_out);
					return;

				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) _ex
							.getInputStream();
					// The reply body for a user exception starts with its repository id. The value
					// can only be read after the id has chosen the expected class.
					String _id = _in.read_string();
					// Each id maps to exactly one declared checked exception. An id not listed
					// here ends in UnexpectedException, so a new exception type added to the
					// interface needs a branch here too.
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));

					} else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));

					} else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));

					} else {
						// An unknown id surfaces as a RemoteException subtype, which keeps it
						// within the method's throws clause.
						throw new UnexpectedException(_id);
					}

				} catch (org.omg.CORBA.portable.RemarshalException _rm) {
					// The ORB asked for the request to be sent again, for example after a forward
					// to another target, so the whole call is repeated. Each repeat opens a new
					// request.
					createUserControlCenterProfile(newProfileName,
							newProfileDisplayName, controlCenterProfile);

				} finally {
					// Runs on every path, including the normal return and all thrown exceptions.
					// On the normal path _in is still null.
					_releaseReply(_in);
				}

			} catch (org.omg.CORBA.SystemException _ex) {
				// CORBA system exceptions are turned into RemoteException subtypes, so callers see
				// only RMI types.
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			// Local call: invoke the servant directly with copies of the arguments.
			org.omg.CORBA.portable.ServantObject _So = _servant_preinvoke(
					"createUserControlCenterProfile__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterProfile",
					(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			// No servant was available for a direct call, so the whole method is run again.
			// isLocal is checked anew on that pass.
			if (_So == null) {
				createUserControlCenterProfile(newProfileName,
						newProfileDisplayName, controlCenterProfile);
				return;
			}
			try {
				// Arguments are copied through the ORB to keep pass-by-value semantics on a local
				// call. The servant must never see the caller's own objects.
				Object[] _args = javax.rmi.CORBA.Util.copyObjects(new Object[] { newProfileName,
								newProfileDisplayName, controlCenterProfile }, _orb());

				String _arg0 = (String) _args[0];
				String _arg1 = (String) _args[1];
				com.torrovo.nxj.controlcenter.data.ControlCenterProfile _arg2 = (com.torrovo.nxj.controlcenter.data.ControlCenterProfile) _args[2];

				com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB _self = (com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _So.servant;
				_self.createUserControlCenterProfile(_arg0, _arg1, _arg2);
				return;

			} catch (Throwable _ex) {
				// The exception is copied for the same reason, so the caller cannot share state
				// with the servant. The checks that follow use the copy's type.
				Throwable _exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb());
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
				}
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) _exCopy;
				}
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exCopy;
				}
				// Anything not declared by the interface, including runtime errors, is wrapped
				// into a form the method's throws clause allows.
				throw javax.rmi.CORBA.Util.wrapException(_exCopy);

			} finally {
				// Must pair with _servant_preinvoke on every path once a servant was obtained.
				_servant_postinvoke(_So);
			}
		}
	}

	@Override
	public void deployApplicationPackage(String profileName,
			java.util.Locale deviceLocale, String applicationPath,
			com.torrovo.nxj.controlcenter.data.ControlCenterPackage controlCenterPackage)
			throws java.rmi.RemoteException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					// This operation is sent under its bare name, unlike the profile-creation call
					// whose name carries its parameter types.
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("deployApplicationPackage", true);
					_out.write_value(profileName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(deviceLocale, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));         
					_out.write_value(applicationPath, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(controlCenterPackage, (class$com$unify$nxj$controlcenter$data$ControlCenterPackage != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterPackage : (class$com$unify$nxj$controlcenter$data$ControlCenterPackage = class$("com.torrovo.nxj.controlcenter.data.ControlCenterPackage")));         
					_invoke(_out);
					return;

				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) _ex
							.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));

					} else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));

					} else {
						throw new UnexpectedException(_id);
					}

				} catch (org.omg.CORBA.portable.RemarshalException _rm) {
					deployApplicationPackage(profileName, deviceLocale,
							applicationPath, controlCenterPackage);

				} finally {
					_releaseReply(_in);
				}

			} catch (org.omg.CORBA.SystemException _ex) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			// Local call: invoke the servant directly with copies of the arguments.
			org.omg.CORBA.portable.ServantObject _So = _servant_preinvoke(
					"deployApplicationPackage",
					(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_So == null) {
				deployApplicationPackage(profileName, deviceLocale,
						applicationPath, controlCenterPackage);
				return;
			}
			try {
				Object[] _args = javax.rmi.CORBA.Util.copyObjects(new Object[] { profileName,
								deviceLocale, applicationPath,
								controlCenterPackage }, _orb());

				String _arg0 = (String) _args[0];
				java.util.Locale _arg1 = (java.util.Locale) _args[1];
				String _arg2 = (String) _args[2];
				com.torrovo.nxj.controlcenter.data.ControlCenterPackage _arg3 = (com.torrovo.nxj.controlcenter.data.ControlCenterPackage) _args[3];

				com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB _self = (com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _So.servant;
				_self.deployApplicationPackage(_arg0, _arg1, _arg2, _arg3);
				return;

			} catch (Throwable _ex) {
				// The local path rethrows the same two declared exceptions that the remote path
				// maps.
				Throwable _exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb());
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
				}
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exCopy;
				}
				throw javax.rmi.CORBA.Util.wrapException(_exCopy);

			} finally {
				_servant_postinvoke(_So);
			}
		}
	}

	@Override
	public void deploymentFileWriteBytes(String handle, java.util.Locale deviceLocale,
			String fileName, byte[] data, int offset, int length)
			throws java.rmi.RemoteException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterException,
			com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException,
			java.io.IOException {
		if (!javax.rmi.CORBA.Util.isLocal(this)) {
			try {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("deploymentFileWriteBytes", true);
					_out.write_value(handle, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					_out.write_value(deviceLocale, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));         
					_out.write_value(fileName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));         
					// The byte array travels as a value type under the "[B" class, so the receiver
					// gets the entire array, not just the offset..length slice; offset and length
					// go as separate fields and index into that full array on the far side.
					_out.write_value(cast_array(data), (array$B != null) ? array$B : (array$B = class$("[B")));         
					// An IDL long is 32 bits, matching Java int, so offset and length cross the
					// wire without widening or truncation.
					_out.write_long(offset);
					_out.write_long(length);
					_invoke(_out);
					return;

				} catch (org.omg.CORBA.portable.ApplicationException _ex) {
					_in = (org.omg.CORBA_2_3.portable.InputStream) _ex
							.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));

					} else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _in
								.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));

					} else if (_id.equals("IDL:java/io/IOEx:1.0")) {
						throw (java.io.IOException) _in.read_value((class$java$io$IOException != null) ? class$java$io$IOException : (class$java$io$IOException = class$("java.io.IOException")));

					} else {
						throw new UnexpectedException(_id);
					}

				} catch (org.omg.CORBA.portable.RemarshalException _rm) {
					deploymentFileWriteBytes(handle, deviceLocale,
							fileName, data, offset, length);

				} finally {
					_releaseReply(_in);
				}

			} catch (org.omg.CORBA.SystemException _ex) {
				throw javax.rmi.CORBA.Util.mapSystemException(_ex);
			}
		} else {
			// Local call: invoke the servant directly with copies of the arguments.
			org.omg.CORBA.portable.ServantObject _So = _servant_preinvoke(
					"deploymentFileWriteBytes",
					(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (_So == null) {
				deploymentFileWriteBytes(handle, deviceLocale,
						fileName, data, offset, length);
				return;
			}
			try {
				// Only the object arguments are copied; offset and length are primitives and reach
				// the servant as they are. The byte array is copied, so the servant cannot change
				// the caller's buffer, and the caller's later edits do not reach the servant.
				Object[] _args = javax.rmi.CORBA.Util.copyObjects(new Object[] { handle, deviceLocale,
								fileName, data }, _orb());

				String _arg0 = (String) _args[0];
				java.util.Locale _arg1 = (java.util.Locale) _args[1];
				String _arg2 = (String) _args[2];
				byte[] _arg3 = (byte[]) _args[3];

				com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB _self = (com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) _So.servant;
				_self.deploymentFileWriteBytes(_arg0, _arg1, _arg2, _arg3, offset, length);
				return;

			} catch (Throwable _ex) {
				Throwable _exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject(_ex, _orb());
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _exCopy;
				}
				if (_exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
					throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _exCopy;
				}
				// This check is needed only because this method declares IOException.
				if (_exCopy instanceof java.io.IOException) {
					throw (java.io.IOException) _exCopy;
				}
				throw javax.rmi.CORBA.Util.wrapException(_exCopy);

			} finally {
				_servant_postinvoke(_So);
			}
		}
	}

}
