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
 * RMI-IIOP client stub for ControlCenterEJB: each method takes a local path when the servant
 * shares this ORB, otherwise a remote CORBA request.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
	/**
	 * Class objects are resolved lazily on first use and cached here; a race at worst resolves the
	 * same class twice.
	 */
	static Class class$java$util$Locale;
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$com$unify$nxj$controlcenter$ejb$IDEDeployData;

	public java.lang.String getVersion(java.util.Locale locale) throws java.rmi.RemoteException, ControlCenterConfigurationException {
		// Co-located servant: call it directly with copied arguments.
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke( "getVersion", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so == null)
			{
				// No local servant was handed out, so the call re-enters this method; Util.isLocal
				// is asked again and may now route remotely.
				return getVersion(locale);
			}
			try 
			{
				// The argument is copied so the servant cannot see or change the caller's object,
				// keeping pass-by-value semantics as in the remote path.
				java.util.Locale copy0 = (java.util.Locale) javax.rmi.CORBA.Util.copyObject(locale, _orb());
				java.lang.String result = ((ControlCenterEJB) so.servant).getVersion(copy0);
				return result;
			}
			catch (Throwable ue) {
				try {
					// The thrown object is copied too, so the caller never shares an exception
					// instance with the servant.
					Throwable wex = (Throwable) javax.rmi.CORBA.Util.copyObject(ue, _orb());
					// Only the declared checked exception is rethrown as is; anything else is
					// wrapped by wrapException into a RemoteException or rethrown unchecked.
					if (wex instanceof ControlCenterConfigurationException) { throw (ControlCenterConfigurationException)wex; }
					throw javax.rmi.CORBA.Util.wrapException (wex);
				} catch (Throwable ue2) {
					// The inner catch collects whatever the block above threw, including the
					// intended rethrow, and passes it on through rethrow$.
					throw rethrow$(ue2);
				}
			} finally {
				// Must run on every exit, normal or exceptional, to pair with _servant_preinvoke.
				_servant_postinvoke(so);
			}
		}
		else
		{
			// Kept outside the try so the finally can release whichever reply stream was obtained;
			// null when none was.
			InputStream _in = null;
			try {
				try {
					// true requests a reply, which is needed to receive the return value or an
					// exception.
					OutputStream _out = (OutputStream) _request("getVersion", true);
					_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					_in = (InputStream) _invoke(_out);
					// The return value is read with the same value type it was written with on the
					// server.
					java.lang.String ret = (java.lang.String) _in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					return ret;
				} catch (ApplicationException ex0) {
					_in = (InputStream)ex0.getInputStream();
					// A user exception reply begins with its repository id, which selects the
					// declared exception type to unmarshal.
					String _id = _in.read_string();
					// The id string must match the server's exactly, including the shortened Ex
					// name and version suffix; a mismatch surfaces as UnexpectedException.
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterConfigurationEx:1.0"))
						throw (ControlCenterConfigurationException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterConfigurationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterConfigurationException")));
					else 
						throw new UnexpectedException(_id);
				} catch (RemarshalException ex1) {
					// The ORB asked for the request to be sent again, for example after a location
					// forward, so the whole call is repeated with the same arguments.
					return getVersion(locale);
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException ex) {
				// CORBA system exceptions are mapped to the RemoteException family declared by the
				// method.
				throw Util.mapSystemException(ex);
			}
		}
	}

	public void ideDeploy(java.lang.String cmdCookie, java.util.Locale locale, com.torrovo.nxj.controlcenter.ejb.IDEDeployData data) throws java.rmi.RemoteException, ControlCenterException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke( "ideDeploy", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so == null)
			{
				ideDeploy(cmdCookie, locale, data);
				return;
			}
			try 
			{
				// All three arguments are copied in one call, so objects shared between them stay
				// shared in the copies.
				Object[] _args = javax.rmi.CORBA.Util.copyObjects( new java.lang.Object[] { cmdCookie, locale, data }, _orb());
				((ControlCenterEJB) so.servant).ideDeploy((java.lang.String) _args[0], (java.util.Locale) _args[1], (com.torrovo.nxj.controlcenter.ejb.IDEDeployData) _args[2]);
				return;
			}
			catch (Throwable ue) {
				try {
					Throwable wex = (Throwable) javax.rmi.CORBA.Util.copyObject(ue, _orb());
					if (wex instanceof ControlCenterException) { throw (ControlCenterException)wex; }
					throw javax.rmi.CORBA.Util.wrapException (wex);
				} catch (Throwable ue2) {
					throw rethrow$(ue2);
				}
			} finally {
				_servant_postinvoke(so);
			}
		}
		else
		{
			InputStream _in = null;
			try {
				try {
					OutputStream _out = (OutputStream) _request("ideDeploy", true);
					_out.write_value(cmdCookie, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					_out.write_value(data, class$com$unify$nxj$controlcenter$ejb$IDEDeployData != null ? class$com$unify$nxj$controlcenter$ejb$IDEDeployData : (class$com$unify$nxj$controlcenter$ejb$IDEDeployData = class$("com.torrovo.nxj.controlcenter.ejb.IDEDeployData")));
					// The reply carries no return value, so the stream from _invoke is not kept;
					// _in is set only on a user exception.
					_invoke(_out);
					return;
				} catch (ApplicationException ex0) {
					_in = (InputStream)ex0.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else 
						throw new UnexpectedException(_id);
				} catch (RemarshalException ex1) {
					ideDeploy(cmdCookie, locale, data);
					return;
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}

	public void initiateDeploymentFileTransfer(final java.lang.String cmdCookie, final java.util.Locale locale, final java.lang.String fileName) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke( "initiateDeploymentFileTransfer", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so == null)
			{
				initiateDeploymentFileTransfer(cmdCookie, locale, fileName);
				return;
			}
			try 
			{
				Object[] _args = javax.rmi.CORBA.Util.copyObjects( new java.lang.Object[] { cmdCookie, locale, fileName }, _orb());
				((ControlCenterEJB) so.servant).initiateDeploymentFileTransfer((java.lang.String) _args[0], (java.util.Locale) _args[1], (java.lang.String) _args[2]);
				return;
			}
			catch (Throwable ue) {
				try {
					Throwable wex = (Throwable) javax.rmi.CORBA.Util.copyObject(ue, _orb());
					if (wex instanceof ControlCenterException) { throw (ControlCenterException)wex; }
					// Checked after ControlCenterException; if one type extended the other, this
					// order would decide which branch catches it.
					if (wex instanceof ControlCenterLockTimeoutException) { throw (ControlCenterLockTimeoutException)wex; }
					throw javax.rmi.CORBA.Util.wrapException (wex);
				} catch (Throwable ue2) {
					throw rethrow$(ue2);
				}
			} finally {
				_servant_postinvoke(so);
			}
		}
		else
		{
			InputStream _in = null;
			try {
				try {
					OutputStream _out = (OutputStream) _request("initiateDeploymentFileTransfer", true);
					_out.write_value(cmdCookie, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					_out.write_value(fileName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_invoke(_out);
					return;
				} catch (ApplicationException ex0) {
					_in = (InputStream)ex0.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
						throw (ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					else 
						throw new UnexpectedException(_id);
				} catch (RemarshalException ex1) {
					initiateDeploymentFileTransfer(cmdCookie, locale, fileName);
					return;
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}

	public boolean isCookieValid(String cmdCookie) throws java.rmi.RemoteException {
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke( "isCookieValid", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
			if (so == null)
			{
				return isCookieValid(cmdCookie);
			}
			try 
			{
				// The String argument is passed without copying, unlike the other methods.
				boolean result = ((ControlCenterEJB) so.servant).isCookieValid(cmdCookie);
				return result;
			}
			catch (Throwable ue) {
				try {
					// No checked exceptions are declared, so every exception from the servant is
					// wrapped or rethrown.
					throw javax.rmi.CORBA.Util.wrapException ((Throwable) javax.rmi.CORBA.Util.copyObject(ue, _orb()));
				} catch (Throwable ue2) {
					throw rethrow$(ue2);
				}
			} finally {
				_servant_postinvoke(so);
			}
		}
		else
		{
			InputStream _in = null;
			try {
				try {
					OutputStream _out = (OutputStream) _request("isCookieValid", true);
					_out.write_value(cmdCookie, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_in = (InputStream) _invoke(_out);
					// A primitive boolean is read directly rather than as a value type.
					boolean result = _in.read_boolean();
					return result;
				} catch (ApplicationException ex0) {
					_in = (InputStream)ex0.getInputStream();
					String _id = _in.read_string();
					// No user exceptions are declared, so any application exception reply is
					// unexpected.
					throw new UnexpectedException(_id);
				} catch (RemarshalException ex1) {
					return isCookieValid(cmdCookie);
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException ex) {
				throw Util.mapSystemException(ex);
			}
		}
	}
}
