package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import java.rmi.UnexpectedException;
import java.util.Locale;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Client-side RMI-IIOP stub for ControlCenterEJBRemote. Each method either marshals the call
 * across the ORB or, when the target lives in the same ORB, calls the servant directly while still
 * copying values so callers see the same pass-by-value behaviour as a remote call.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
	public ControlCenterJASCredentials getControlCenterJASCredentials(String user, Locale locale) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this) == false) {
			try {
                org.omg.CORBA_2_3.portable.InputStream in =null;
				try{
					org.omg.CORBA_2_3.portable.OutputStream out = null;
					try{
						// The true flag asks for a reply, which this call needs for the returned
						// credentials or a thrown exception.
						out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getControlCenterJASCredentials", true);
						// Arguments must be written in the same order the server reads them: user
						// first, then locale.
						out.write_value((java.io.Serializable)user, (Class)(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
						out.write_value((java.io.Serializable)locale, (Class)(class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale"))));
						in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
						com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials controlcenterjascredentials = (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)in.read_value((Class)(class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null ? class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials : (class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$("com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials"))));
						return controlcenterjascredentials;
					}
					catch (ApplicationException exception){
						// the reply carries the repository id of the thrown exception
						in = (org.omg.CORBA_2_3.portable.InputStream)exception.getInputStream();
						// Only exact repository ids are recognised. Any other id becomes an
						// UnexpectedException whose message is that id, and the exception body in
						// the stream is then left unread.
						String id = in.read_string();
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
							throw (ControlCenterException)in.read_value((Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
						}
							
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
							throw (ControlCenterLockTimeoutException)in.read_value((Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
						}
							
						throw new UnexpectedException(id);
					}
					catch (RemarshalException remarshalexception){
						// retry the request
						return getControlCenterJASCredentials(user, locale);
					}
				}
				finally{
					// This runs whether the call returns or throws. The reply stream is still null
					// if the request failed before any reply arrived.
					this._releaseReply(in);
				}
			}
			catch (SystemException e){
				// CORBA system exceptions raised anywhere in the remote path are turned into
				// java.rmi.RemoteException subclasses, matching the throws clause.
				throw Util.mapSystemException(e);
			}
		}
		else{
			// The expected type passed here is ControlCenterEJB, and the servant is cast to it
			// below, so the local servant must implement that interface.
			ServantObject so = _servant_preinvoke("getControlCenterJASCredentials", (Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
			if (so != null){
				try{
					// Arguments are copied in one call so the servant cannot change the caller's
					// String or Locale, and so any references shared between arguments stay shared
					// in the copies.
					java.lang.Object obj[] = Util.copyObjects(new Object[]{
						user, locale
					}, this._orb());
					java.lang.String s1 = (java.lang.String)obj[0];
					java.util.Locale locale1 = (java.util.Locale)obj[1];
					com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials obj2 = ((ControlCenterEJB)so.servant).getControlCenterJASCredentials(s1, locale1);
					// The result is copied too, so the caller and the servant never hold the same
					// object, as would be the case after a real remote reply.
					obj2 = (com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials)Util.copyObject(obj2, this._orb());
					return obj2;
				}
				catch (Throwable exception){
					Throwable error = exception;
					// The exception is copied before the type checks, so the caller never receives
					// the servant's own instance. Declared checked exceptions are rethrown as they
					// are; anything else goes through Util.wrapException.
					error = (Throwable)Util.copyObject(error, this._orb());
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)error;
					}
						
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)error;
					}
						
					throw Util.wrapException(error);
				}
				finally{
					// This must run on every path after a successful _servant_preinvoke, including
					// when an exception is thrown, so that each preinvoke is paired with one
					// postinvoke.
					_servant_postinvoke(so);
				}
			}
			else{
				// A null ServantObject means local dispatch could not be used for this call, so
				// the method starts over and checks Util.isLocal again instead of calling anything
				// itself.
				return getControlCenterJASCredentials(user, locale);
			}
		}
	}

	/**
	 * Same remote and local protocol as getControlCenterJASCredentials, returning a
	 * ControlCenterLocaleMap. It declares the same two application exceptions.
	 */
	public ControlCenterLocaleMap getControlCenterLocaleMap(String user, Locale locale) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this) == false) {
			try {
                org.omg.CORBA_2_3.portable.InputStream in =null;
				try{
					org.omg.CORBA_2_3.portable.OutputStream out = null;
					try{
						out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getControlCenterLocaleMap", true);
						out.write_value((java.io.Serializable)user, (Class)(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
						out.write_value((java.io.Serializable)locale, (Class)(class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale"))));
						in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
						com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap controlcenterlocalemap = (com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap)in.read_value((Class)(class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null ? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap"))));
						return controlcenterlocalemap;
					}
					catch (ApplicationException exception){
						in = (org.omg.CORBA_2_3.portable.InputStream)exception.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
							throw (ControlCenterException)in.read_value((Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
						}
							
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
							throw (ControlCenterLockTimeoutException)in.read_value((Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
						}
							
						throw new UnexpectedException(id);
					}
					catch (RemarshalException remarshalexception){
						// Resends after a RemarshalException, choosing remote or local dispatch
						// again.
						return getControlCenterLocaleMap(user, locale);
					}
				}
				finally{
					this._releaseReply(in);
				}
			}
			catch (SystemException e){
				throw Util.mapSystemException(e);
			}
		}
		else{
			ServantObject so = _servant_preinvoke("getControlCenterLocaleMap", (Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
			if (so != null){
				try{
					java.lang.Object obj[] = Util.copyObjects(new Object[]{
						user, locale
					}, this._orb());
					java.lang.String s1 = (java.lang.String)obj[0];
					java.util.Locale locale1 = (java.util.Locale)obj[1];
					com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap obj2 = ((ControlCenterEJB)so.servant).getControlCenterLocaleMap(s1, locale1);
					obj2 = (com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap)Util.copyObject(obj2, this._orb());
					return obj2;
				}
				catch (Throwable exception){
					Throwable error = exception;
					error = (Throwable)Util.copyObject(error, this._orb());
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)error;
					}
						
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)error;
					}
						
					throw Util.wrapException(error);
				}
				finally{
					_servant_postinvoke(so);
				}
			}
			else{
				// Retries from the top when no local servant is available.
				return getControlCenterLocaleMap(user, locale);
			}
		}
	}

	/**
	 * Takes a third argument, menuId. It can also throw ControlCenterResourceNotFoundException,
	 * which both the remote and the local branch handle.
	 */
	public ControlCenterMenu getControlCenterMenu(String user, Locale locale, String menuId) throws java.rmi.RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException {
		if (Util.isLocal(this) == false) {
			try {
                org.omg.CORBA_2_3.portable.InputStream in =null;
				try{
					org.omg.CORBA_2_3.portable.OutputStream out = null;
					try{
						out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("getControlCenterMenu", true);
						out.write_value((java.io.Serializable)user, (Class)(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
						out.write_value((java.io.Serializable)locale, (Class)(class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale"))));
						// menuId is written third, after user and locale. The server must read the
						// values in this order.
						out.write_value((java.io.Serializable)menuId, (Class)(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
						in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
						com.torrovo.nxj.controlcenter.data.ControlCenterMenu menu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu)in.read_value((Class)(class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu"))));
						return menu;
					}
					catch (ApplicationException exception){
						in = (org.omg.CORBA_2_3.portable.InputStream)exception.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")){
							throw (ControlCenterException)in.read_value((Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))));
						}
							
						// This id exists only for the menu call. The other two methods turn it
						// into an UnexpectedException.
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")){
							throw (ControlCenterResourceNotFoundException)in.read_value((Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException"))));
						}
							
						if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")){
							throw (ControlCenterLockTimeoutException)in.read_value((Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException"))));
						}
							
						throw new UnexpectedException(id);
					}
					catch (RemarshalException remarshalexception){
						// Resends with all three original arguments after a RemarshalException.
						return getControlCenterMenu(user, locale, menuId);
					}
				}
				finally{
					this._releaseReply(in);
				}
			}
			catch (SystemException e){
				throw Util.mapSystemException(e);
			}
		}
		else{
			ServantObject so = _servant_preinvoke("getControlCenterMenu", (Class)(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB"))));
			if (so != null){
				try{
					// All three arguments are copied together, so references shared among them are
					// kept in the copies.
					java.lang.Object obj[] = Util.copyObjects(new Object[]{
						user, locale, menuId
					}, this._orb());
					java.lang.String s1 = (java.lang.String)obj[0];
					java.util.Locale locale1 = (java.util.Locale)obj[1];
					java.lang.String s2 = (java.lang.String)obj[2];
					com.torrovo.nxj.controlcenter.data.ControlCenterMenu obj2 = ((ControlCenterEJB)so.servant).getControlCenterMenu(s1, locale1, s2);
					obj2 = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu)Util.copyObject(obj2, this._orb());
					return obj2;
				}
				catch (Throwable exception){
					Throwable error = exception;
					error = (Throwable)Util.copyObject(error, this._orb());
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)error;
					}
						
					// The instanceof checks must cover every checked exception the method
					// declares. Any type left out would reach the caller wrapped instead of as
					// itself.
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)error;
					}
						
					if (error instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException){
						throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)error;
					}
						
					throw Util.wrapException(error);
				}
				finally{
					_servant_postinvoke(so);
				}
			}
			else{
				// Retries from the top when _servant_preinvoke gives no servant.
				return getControlCenterMenu(user, locale, menuId);
			}
		}
	}

	/**
	 * These Class fields are filled on first use by the conditional expressions in the methods. If
	 * two threads fill one at the same time, both store the same Class, so the race is harmless.
	 */
	static Class class$java$util$Locale;
	static Class class$java$lang$String;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
	static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterMenu;
	static Class class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials;
}
