package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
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
 * Client-side RMI-IIOP stub for ControlCenterEJB. Each method sends the call over IIOP when the
 * target is remote, or calls the servant directly when it is in the same ORB.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB{

	/**
	 * Class references are looked up lazily on first use and cached in these static fields. A race
	 * only repeats the lookup, because every thread stores the same Class object.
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

	public ControlCenterJASCredentials getControlCenterJASCredentials(
			String name, Locale locale) throws RemoteException,
			ControlCenterException, ControlCenterLockTimeoutException {
		try {
			if(!Util.isLocal(this)){
				try{
					InputStream in = null;
					try{
						// The true argument means a reply is expected. Arguments must be written
						// in the same order and with the same types that the server skeleton reads
						// them.
						OutputStream out = (OutputStream)this._request("getControlCenterJASCredentials", true);
						out.write_value(name,class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
						out.write_value(locale,class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale")));
						in = (InputStream)this._invoke(out);
						ControlCenterJASCredentials res = (ControlCenterJASCredentials)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials != null?class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials:(class$com$unify$nxj$controlcenter$data$ControlCenterJASCredentials = class$("com.torrovo.nxj.controlcenter.data.ControlCenterJASCredentials")));
						return res;
					}catch(ApplicationException e){
						in = (InputStream)e.getInputStream();
						// A user exception reply starts with the repository ID string. The ID
						// chooses the Java exception type to read next. These IDs must match the
						// server's mapping exactly, or every such error becomes an
						// UnexpectedException.
						String id = in.read_string();
						if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						else
							if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
								throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
							else
								throw new UnexpectedException(id);
					}catch(RemarshalException e){
						// The ORB asks for the request to be marshalled again, for example after a
						// location forward. Retrying by recursion starts over from the isLocal
						// check, and there is no limit on the number of retries.
						ControlCenterJASCredentials controlcenterjascredentials = getControlCenterJASCredentials(name,locale);
						return controlcenterjascredentials;
					} finally {
						// Runs on success, on exception and on retry. in is still null if _invoke
						// failed before a reply arrived, and the ORB's _releaseReply accepts that.
						this._releaseReply(in);
					}
				}catch(SystemException e){
					// ORB system exceptions such as COMM_FAILURE are turned into RemoteException
					// subclasses, which keeps the RMI contract.
					throw Util.mapSystemException(e);
				}
			}
			else{
				ServantObject so = this._servant_preinvoke("getControlCenterJASCredentials", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				// _servant_preinvoke returns null when the servant cannot be used locally. The
				// call is then repeated and goes through isLocal again.
				if(so == null){
					ControlCenterJASCredentials controlcenterjascredentials1 = getControlCenterJASCredentials(name,locale);
					return controlcenterjascredentials1;
				}else{
					try{
						// Arguments and results are copied through the ORB so that the local call
						// keeps RMI's pass-by-value rules. Without the copy, caller and servant
						// would share mutable objects such as the Locale holder data.
						Object _args[] = Util.copyObjects(new Object[]{name, locale}, this._orb());
						Object _result = ((ControlCenterEJB)so.servant).getControlCenterJASCredentials((String)_args[0],(Locale)_args[1]);
						ControlCenterJASCredentials controlcenterjascredentials2 = (ControlCenterJASCredentials)Util.copyObject(_result, this._orb());
						return controlcenterjascredentials2;
					}catch(Throwable ex){
						// The exception is copied for the same reason. Declared types are rethrown
						// as themselves, and the first matching instanceof wins, so reordering
						// these checks can change which type the caller sees.
						Object ex2 = Util.copyObject(ex, this._orb());
						if(ex2 instanceof ControlCenterException)
							throw (ControlCenterException)ex2;
						else
							if(ex2 instanceof ControlCenterLockTimeoutException)
								throw (ControlCenterLockTimeoutException)ex2;
							else
								throw Util.wrapException((Throwable)ex2);
					}finally{
						// Must pair with every non-null preinvoke, even when the servant throws.
						this._servant_postinvoke(so);
					}
				}
			}
		} catch(Throwable ex){
			// Every Throwable from either path ends here, including the checked exceptions
			// declared on the method. Whatever rethrow$ does decides what callers really see.
			throw _ControlCenterEJB_Stub.<RuntimeException>rethrow$(ex);
		}
	}

	public ControlCenterLocaleMap getControlCenterLocaleMap(String name,
			Locale locale) throws RemoteException, ControlCenterException,
			ControlCenterLockTimeoutException {
		try {
			if(!Util.isLocal(this)){
				try{
					InputStream in = null;
					try{
						// The call follows the same protocol as getControlCenterJASCredentials.
						// Only the operation name and the result type differ.
						OutputStream out = (OutputStream)this._request("getControlCenterLocaleMap", true);
						out.write_value(name,class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
						out.write_value(locale,class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale")));
						in = (InputStream)this._invoke(out);
						ControlCenterLocaleMap res = (ControlCenterLocaleMap)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null?class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap:(class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
						return res;
					}catch(ApplicationException e){
						in = (InputStream)e.getInputStream();
						String id = in.read_string();
						// Only ControlCenterException and ControlCenterLockTimeoutException are
						// recognised here. Any other ID is reported as an UnexpectedException that
						// carries the ID.
						if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						else
							if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
								throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
							else
								throw new UnexpectedException(id);
					}catch(RemarshalException e){
						// Retries after a RemarshalException by calling itself again, with no
						// bound on the number of attempts.
						ControlCenterLocaleMap controlcenterlocalemap = getControlCenterLocaleMap(name,locale);
						return controlcenterlocalemap;
					} finally {
						this._releaseReply(in);
					}
				}catch(SystemException e){
					throw Util.mapSystemException(e);
				}
			}
			else{
				// The operation name passed here must match the servant method invoked below.
				ServantObject so = this._servant_preinvoke("getControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if(so == null){
					ControlCenterLocaleMap controlcenterlocalemap1 = getControlCenterLocaleMap(name,locale);
					return controlcenterlocalemap1;
				}else{
					try{
						// Copies the arguments so the local call keeps pass-by-value behaviour.
						Object _args[] = Util.copyObjects(new Object[]{name, locale}, this._orb());
						Object _result = ((ControlCenterEJB)so.servant).getControlCenterLocaleMap((String)_args[0],(Locale)_args[1]);
						ControlCenterLocaleMap controlcenterlocalemap2 = (ControlCenterLocaleMap)Util.copyObject(_result, this._orb());
						return controlcenterlocalemap2;
					}catch(Throwable ex){
						Object ex2 = Util.copyObject(ex, this._orb());
						if(ex2 instanceof ControlCenterException)
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)ex2;
						else
							if(ex2 instanceof ControlCenterLockTimeoutException)
								throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)ex2;
							else
								throw Util.wrapException((Throwable)ex2);
					}finally{
						this._servant_postinvoke(so);
					}
				}
			}
		} catch(Throwable ex){
			throw _ControlCenterEJB_Stub.<RuntimeException>rethrow$(ex);
		}
	}

	/**
	 * Takes three arguments and can also report ControlCenterResourceNotFoundException.
	 */
	public ControlCenterMenu getControlCenterMenu(String name, Locale locale, String menuName)
			throws RemoteException, ControlCenterException,
			ControlCenterResourceNotFoundException,
			ControlCenterLockTimeoutException {
		try {
			if(!Util.isLocal(this)){
				try{
					InputStream in = null;
					try{
						OutputStream out = (OutputStream)this._request("getControlCenterMenu", true);
						out.write_value(name,class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
						out.write_value(locale,class$java$util$Locale != null?class$java$util$Locale:(class$java$util$Locale = class$("java.util.Locale")));
						// menuName is written last, after locale, in the order the server reads
						// it.
						out.write_value(menuName,class$java$lang$String != null?class$java$lang$String:(class$java$lang$String = class$("java.lang.String")));
						in = (InputStream)this._invoke(out);
						ControlCenterMenu res = (ControlCenterMenu)in.read_value(class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null?class$com$unify$nxj$controlcenter$data$ControlCenterMenu:(class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
						return res;
					}catch(ApplicationException e){
						in = (InputStream)e.getInputStream();
						String id = in.read_string();
						// The three repository IDs are tested one after another. An unmatched ID
						// becomes an UnexpectedException.
						if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
						else
							if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
								throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
							else
								if(id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
									throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException:(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
								else
									throw new UnexpectedException(id);
					}catch(RemarshalException e){
						ControlCenterMenu controlcentermenu = getControlCenterMenu(name,locale,menuName);
						return controlcentermenu;
					} finally {
						this._releaseReply(in);
					}
				}catch(SystemException e){
					throw Util.mapSystemException(e);
				}
			}
			else{
				ServantObject so = this._servant_preinvoke("getControlCenterMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null?class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB:(class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
				if(so == null){
					ControlCenterMenu controlcentermenu1 = getControlCenterMenu(name,locale,menuName);
					return controlcentermenu1;
				}else{
					try{
						// All three arguments are copied together in one call, so objects shared
						// between them stay shared in the copy.
						Object _args[] = Util.copyObjects(new Object[]{name, locale, menuName}, this._orb());
						Object _result = ((ControlCenterEJB)so.servant).getControlCenterMenu((String)_args[0],(Locale)_args[1],(String)_args[2]);
						ControlCenterMenu controlcentermenu2 = (ControlCenterMenu)Util.copyObject(_result, this._orb());
						return controlcentermenu2;
					}catch(Throwable ex){
						Object ex2 = Util.copyObject(ex, this._orb());
						// The first instanceof that matches decides which exception type is
						// rethrown.
						if(ex2 instanceof ControlCenterException)
							throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)ex2;
						else
							if(ex2 instanceof ControlCenterResourceNotFoundException)
								throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)ex2;
							else
								if(ex2 instanceof ControlCenterLockTimeoutException)
									throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)ex2;
								else
									throw Util.wrapException((Throwable)ex2);
					}finally{
						this._servant_postinvoke(so);
					}
				}
			}
		} catch(Throwable ex){
			throw _ControlCenterEJB_Stub.<RuntimeException>rethrow$(ex);
		}
	}

}
