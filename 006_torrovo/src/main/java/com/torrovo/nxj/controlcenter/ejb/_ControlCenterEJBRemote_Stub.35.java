package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties;
import com.torrovo.nxj.controlcenter.data.ControlCenterProfile;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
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
 * RMI-IIOP client stub for the control center EJB remote interface.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBRemote {
	/**
	 * These Class fields are filled lazily on first use through class$, so each class is looked up
	 * at most once unless two threads race, in which case the same result is stored twice.
	 */
	static Class class$java$util$Locale;
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$com$unify$nxj$datasource$DataSourceDescriptor;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterProfile;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties;

    // Type-specific CORBA::Object operations

	public void updateDataSource(DataSourceDescriptor dataSource, Locale locale) 
		throws ControlCenterAuthorizationException, ControlCenterResourceNotFoundException, ControlCenterRestartException, ControlCenterException, RemoteException{
		try {
			if(Util.isLocal(this)){
				// A local call goes straight to the servant when _servant_preinvoke returns one,
				// and uses the servant's ControlCenterEJB class for the type check.
				ServantObject so = _servant_preinvoke("updateDataSource", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				// A null ServantObject means the servant cannot be used in-process; the method
				// calls itself again, relying on Util.isLocal to report false on the next pass so
				// the remote path runs instead.
				if (so == null) {
					updateDataSource(dataSource, locale);
					return;
				}
				try {
					// Arguments are copied through the ORB so the servant gets the same
					// copy-by-value behaviour a remote call would give, and cannot change the
					// caller's descriptor or locale.
					Object[] _copies = Util.copyObjects(new java.lang.Object[]{ dataSource, locale},this._orb());
					dataSource = ((com.torrovo.nxj.datasource.DataSourceDescriptor)_copies[0]);
					locale = ((java.util.Locale)_copies[1]);

					((ControlCenterEJB)so.servant).updateDataSource(dataSource, locale);
				} catch (java.lang.Throwable e) {
					// The thrown exception is copied for the same reason before it is matched, so
					// the caller never shares an object with the servant.
					java.lang.Throwable ex = (java.lang.Throwable) Util.copyObject(e, _orb());
					// The declared application exceptions are rethrown as their own types; the
					// order of these tests matters when one exception class extends another, since
					// the first match wins.
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
					// Anything not declared is wrapped by Util.wrapException, which turns it into
					// a RemoteException or an unchecked exception for the caller.
					throw Util.wrapException(ex);
				} finally {
					// Postinvoke must run whether the servant call succeeded or threw, to balance
					// the preinvoke.
					_servant_postinvoke(so);
				}

				return;
			}

			try {
				InputStream _in = null;
				try {
					// The second argument true asks for a reply, so _invoke waits for the result
					// or an exception from the server.
					OutputStream _out = (OutputStream) _request( "updateDataSource", true);
					// Arguments are written in parameter order; the server-side skeleton reads
					// them in this same order, so the two must change together.
					_out.write_value(dataSource, class$com$unify$nxj$datasource$DataSourceDescriptor != null ? class$com$unify$nxj$datasource$DataSourceDescriptor : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));

					_out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
					_invoke(_out);
				} catch (ApplicationException _ex) {
					_in = (InputStream)_ex.getInputStream();
					// A user exception reply starts with its repository id; the id decides which
					// exception type the value that follows is read as.
					String _id = _in.read_string();
					// These id strings must match exactly the repository ids the server writes,
					// including the shortened Ex suffix and version 1.0.
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRestartEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else
						throw new UnexpectedException(_id);
				} catch (RemarshalException _rm) {
					// A RemarshalException means the ORB wants the request sent again, for example
					// after a location forward, so the whole call is retried from the start.
					updateDataSource(dataSource, locale);
				} finally {
					// The reply stream is released in every case; _in stays null unless an
					// ApplicationException was caught.
					_releaseReply(_in);
				}
			} catch (SystemException _sys) {
				// CORBA system exceptions are mapped to their matching RemoteException subclasses.
				throw Util.mapSystemException(_sys);
			}
		} catch (Throwable undeclared$) {
			// Whatever reaches here is passed to rethrow$, which decides how it is thrown so the
			// method still fits its throws clause.
			throw rethrow$(undeclared$);
		}
	}
	
	/**
	 * Same stub pattern as updateDataSource, with its own exception set: in-process calls go
	 * through a copied-argument servant call, remote calls write the name and both profiles in
	 * that order.
	 */
	public void updateDefaultControlCenterProfile(String controlCenterName, ControlCenterProfile newDcProfile, ControlCenterProfile oldDcProfile)
		throws RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException{
		try {
			if(Util.isLocal(this)){
				// The local path looks up the same servant class used by the other operations.
				ServantObject so = _servant_preinvoke("updateDefaultControlCenterProfile", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if (so == null) {
					updateDefaultControlCenterProfile(controlCenterName, newDcProfile, oldDcProfile);
					return;
				}
				try {
					Object[] _copies = Util.copyObjects(new java.lang.Object[]{controlCenterName, newDcProfile, oldDcProfile},this._orb());
					controlCenterName = ((java.lang.String)_copies[0]);
					newDcProfile = ((ControlCenterProfile)_copies[1]);
					oldDcProfile = ((ControlCenterProfile)_copies[2]);
					((ControlCenterEJB)so.servant).updateDefaultControlCenterProfile(controlCenterName, newDcProfile, oldDcProfile);
				} catch (java.lang.Throwable e) {
					java.lang.Throwable ex = (java.lang.Throwable) Util.copyObject(e, _orb());
					// ControlCenterException is tested first here, so a lock timeout or
					// reread-and-verify exception reaches its own branch only if it does not
					// already match an earlier instanceof test; reordering changes which declared
					// type the caller sees.
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) ex;
					else
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) ex;
					throw Util.wrapException(ex);
				} finally {
					_servant_postinvoke(so);
				}
				return;
			}

			try {
				InputStream _in = null;
				try {
					// Argument order on the wire is name, new profile, old profile, and it must
					// match the server's read order.
					OutputStream _out = (OutputStream) _request( "updateDefaultControlCenterProfile", true);
					_out.write_value(controlCenterName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(newDcProfile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
					_out.write_value(oldDcProfile, class$com$unify$nxj$controlcenter$data$ControlCenterProfile != null ? class$com$unify$nxj$controlcenter$data$ControlCenterProfile : (class$com$unify$nxj$controlcenter$data$ControlCenterProfile = class$("com.torrovo.nxj.controlcenter.data.ControlCenterProfile")));
					_invoke(_out);
				} catch (ApplicationException _ex) {
					_in = (InputStream)_ex.getInputStream();
					String _id = _in.read_string();
					// The ids and the exceptions read back here must match what the server writes
					// for this operation.
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
					else
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
					else
						throw new UnexpectedException(_id);
				} catch (RemarshalException _rm) {
					updateDefaultControlCenterProfile(controlCenterName, newDcProfile, oldDcProfile);
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException _sys) {
				throw Util.mapSystemException(_sys);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Like the other update methods, but ControlCenterException is the only declared application
	 * exception; any other exception from a local call is wrapped, and any other id in a remote
	 * reply becomes an UnexpectedException.
	 */
	public void updateGeneralProperties(String controlCenterName, ControlCenterGeneralProperties generalProperties, ControlCenterGeneralProperties generalPropertiesOrig)
		throws ControlCenterException, RemoteException{
		try {
			if(Util.isLocal(this)){
				ServantObject so = _servant_preinvoke("updateGeneralProperties", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if (so == null) {
					updateGeneralProperties(controlCenterName,generalProperties, generalPropertiesOrig);
					return;
				}
				try {
					// The name and both property objects are copied before the servant sees them,
					// so changes made on the server side never reach the caller's objects.
					Object[] _copies = Util.copyObjects(new java.lang.Object[]{ controlCenterName, generalProperties, generalPropertiesOrig},this._orb());
					controlCenterName = ((java.lang.String)_copies[0]);
					generalProperties = ((ControlCenterGeneralProperties)_copies[1]);
					generalPropertiesOrig = ((ControlCenterGeneralProperties)_copies[2]);

					((ControlCenterEJB)so.servant).updateGeneralProperties(controlCenterName,generalProperties, generalPropertiesOrig);
				} catch (java.lang.Throwable e) {
					java.lang.Throwable ex = (java.lang.Throwable) Util.copyObject(e, _orb());
					if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
					throw Util.wrapException(ex);
				} finally {
					_servant_postinvoke(so);
				}
				return;
			}

			try {
				InputStream _in = null;
				try {
					// Name, new properties and original properties are sent in that order.
					OutputStream _out = (OutputStream) _request("updateGeneralProperties", true);
					_out.write_value(controlCenterName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
					_out.write_value(generalProperties, class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
					_out.write_value(generalPropertiesOrig, class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties != null ? class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties : (class$com$unify$nxj$controlcenter$data$ControlCenterGeneralProperties = class$("com.torrovo.nxj.controlcenter.data.ControlCenterGeneralProperties")));
					_invoke(_out);
				} catch (ApplicationException _ex) {
					_in = (InputStream)_ex.getInputStream();
					String _id = _in.read_string();
					if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)_in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
					else
						throw new UnexpectedException(_id);
				} catch (RemarshalException _rm) {
					// The call is sent again with the same arguments when the ORB asks for a
					// remarshal.
					updateGeneralProperties(controlCenterName, generalProperties, generalPropertiesOrig);
				} finally {
					_releaseReply(_in);
				}
			} catch (SystemException _sys) {
				throw Util.mapSystemException(_sys);
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
