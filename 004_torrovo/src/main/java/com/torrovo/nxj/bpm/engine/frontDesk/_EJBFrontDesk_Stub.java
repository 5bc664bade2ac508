/*
 * Client-side proxy that forwards calls on an EJBFrontDesk bean over RMI-IIOP. Each method first
 * asks Util.isLocal whether the target servant lives in this ORB. If it does not, the method
 * marshals the operation name and arguments with _request, sends them with _invoke and unmarshals
 * the reply. If it does, the method takes the servant from _servant_preinvoke and calls it
 * directly on copies made by Util.copyObject, then always releases it with _servant_postinvoke. A
 * RemarshalException, or a null servant, makes the method call itself again, and Class objects are
 * looked up once through class$ and cached in static fields.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _EJBFrontDesk_Stub extends Stub implements EJBFrontDesk 
{
	/**
	 * Repository ids returned by _ids, telling the ORB which remote interfaces this stub supports:
	 * the bean interface first, then EJBObject.
	 */
	private static final String[] _type_ids = (new String []{"RMI:com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDesk:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000"});

	public String[] _ids()
	{
		return _type_ids;
	}

	public EJBHome getEJBHome() throws RemoteException
	{
		// Util.isLocal is true only when the servant can be reached in this VM; otherwise the call
		// goes over the wire.
		if(!Util.isLocal(this))
			try
			{
				InputStream _in = null;
				try
				{
					// The "_get_" prefix is the IIOP name for an attribute getter; true asks for a
					// reply stream.
					org.omg.CORBA.portable.OutputStream _out = _request("_get_EJBHome", true);
					_in = _invoke(_out);
					// The conditional loads the class through class$ on first use and stores it in
					// the static field, so later calls skip the lookup.
					Object value = _in.read_Object((class$javax$ejb$EJBHome == null ? class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome") : class$javax$ejb$EJBHome));
					return (EJBHome)value;
				}
				catch(ApplicationException _exception)
				{
					// The reply stream starts with the exception's repository id. This method
					// declares no application exceptions, so every id ends up in an
					// UnexpectedException.
					_in = _exception.getInputStream();
					String _id = _in.read_string();
					throw new UnexpectedException(_id);
				}
				catch(RemarshalException _exception)
				{
					// The ORB signals that the request must be sent again; calling the method anew
					// repeats the whole isLocal check and request.
					return getEJBHome();
				}
				finally
				{
					// Runs on every exit path so the reply stream is handed back to the ORB; _in
					// is still null if _invoke threw.
					_releaseReply(_in);
				}
			}
			catch(SystemException ex)
			{
				// Turns the CORBA system exception into the matching RemoteException so callers
				// only see the declared type.
				throw Util.mapSystemException(ex);
			}
		// Local path: the servant is requested with the interface that declares the operation,
		// here EJBObject; null means it cannot be used locally right now.
		ServantObject _so = _servant_preinvoke("_get_EJBHome", (class$javax$ejb$EJBObject == null ? class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject") : class$javax$ejb$EJBObject));
		// Falling back to a fresh call re-checks isLocal, which may now choose the remote path.
		if(_so == null)
			return getEJBHome();
		try
		{
			EJBHome localHome = ((EJBObject)_so.servant).getEJBHome();
			// Copying the result keeps pass-by-value behaviour, so the caller and the bean never
			// share one object, just as over the wire.
			return (EJBHome)Util.copyObject(localHome, _orb());
		}
		catch(Throwable ex)
		{
			// The exception is copied for the same reason, then wrapped by Util.wrapException into
			// a form this method may throw.
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		}
		finally
		{
			// Must pair with every successful _servant_preinvoke, so it sits in finally.
			_servant_postinvoke(_so);
		}
	}

	public Handle getHandle() throws RemoteException
	{
		if(!Util.isLocal(this))
			try
			{
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try
				{
					org.omg.CORBA.portable.OutputStream _out = _request("_get_handle", true);
					_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
					// A Handle is sent as an abstract interface, which needs the CORBA 2.3 stream;
					// that is why _in is cast.
					Object value = _in.read_abstract_interface((class$javax$ejb$Handle == null ? class$javax$ejb$Handle = class$("javax.ejb.Handle") : class$javax$ejb$Handle));
					return (Handle)value;
				}
				catch(ApplicationException _exception)
				{
					_in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
					String _id = _in.read_string();
					throw new UnexpectedException(_id);
				}
				catch(RemarshalException _exception)
				{
					return getHandle();
				}
				finally
				{
					_releaseReply(_in);
				}
			}
			catch(SystemException ex)
			{
				throw Util.mapSystemException(ex);
			}
		ServantObject _so = _servant_preinvoke("_get_handle", (class$javax$ejb$EJBObject == null ? class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject") : class$javax$ejb$EJBObject));
		if(_so == null)
			return getHandle();
		try
		{
			Handle localHandle = ((EJBObject)_so.servant).getHandle();
			return (Handle)Util.copyObject(localHandle, _orb());
		}
		catch(Throwable ex)
		{
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	}

	public Object getPrimaryKey() throws RemoteException
	{
		if(!Util.isLocal(this))
			try
			{
				InputStream _in = null;
				try
				{
					org.omg.CORBA.portable.OutputStream _out = _request("_get_primaryKey", true);
					_in = _invoke(_out);
					// The primary key may be any type, so it is read as a CORBA any.
					return Util.readAny(_in);
				}
				catch(ApplicationException _exception)
				{
					_in = _exception.getInputStream();
					String _id = _in.read_string();
					throw new UnexpectedException(_id);
				}
				catch(RemarshalException _exception)
				{
					return getPrimaryKey();
				}
				finally
				{
					_releaseReply(_in);
				}
			}
			catch(SystemException ex)
			{
				throw Util.mapSystemException(ex);
			}
		ServantObject _so = _servant_preinvoke("_get_primaryKey", (class$javax$ejb$EJBObject == null ? class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject") : class$javax$ejb$EJBObject));
		if(_so == null)
			return getPrimaryKey();
		try
		{
			Object localKey = ((EJBObject)_so.servant).getPrimaryKey();
			return Util.copyObject(localKey, _orb());
		}
		catch(Throwable ex)
		{
			Throwable exCopy = (Throwable)Util.copyObject(((Object) (ex)), _orb());
			throw Util.wrapException(exCopy);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	}

	public BPMResponse handleRequest(BPMRequest bpmrequest) throws RemoteException
	{
		if(!Util.isLocal(this))
			try
			{
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try
				{
					OutputStream _out = (OutputStream)_request("handleRequest", true);
					// The request object is marshalled as a value type, by copy, under the
					// BPMRequest class.
					_out.write_value(bpmrequest, (class$com$unify$nxj$bpm$engine$requests$BPMRequest == null ? class$com$unify$nxj$bpm$engine$requests$BPMRequest = class$("com.torrovo.nxj.bpm.engine.requests.BPMRequest") : class$com$unify$nxj$bpm$engine$requests$BPMRequest));
					_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
					// The response comes back as a value type read with the BPMResponse class.
					Object value = _in.read_value((class$com$unify$nxj$bpm$engine$BPMResponse == null ? class$com$unify$nxj$bpm$engine$BPMResponse = class$("com.torrovo.nxj.bpm.engine.BPMResponse") : class$com$unify$nxj$bpm$engine$BPMResponse));
					return (BPMResponse)value;
				}
				catch(ApplicationException _exception)
				{
					_in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
					String _id = _in.read_string();
					throw new UnexpectedException(_id);
				}
				catch(RemarshalException _exception)
				{
					return handleRequest(bpmrequest);
				}
				finally
				{
					_releaseReply(_in);
				}
			}
			catch(SystemException ex)
			{
				throw Util.mapSystemException(ex);
			}
		// handleRequest belongs to the bean interface, so the servant is requested as EJBFrontDesk
		// rather than EJBObject.
		ServantObject _so = _servant_preinvoke("handleRequest", (class$com$unify$nxj$bpm$engine$frontDesk$EJBFrontDesk == null ? class$com$unify$nxj$bpm$engine$frontDesk$EJBFrontDesk = class$("com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDesk") : class$com$unify$nxj$bpm$engine$frontDesk$EJBFrontDesk));
		if(_so == null)
			return handleRequest(bpmrequest);
		try
		{
			// The argument is copied before the servant sees it, so the bean cannot change the
			// caller's request object.
			BPMRequest requestCopy = (BPMRequest)Util.copyObject(bpmrequest, _orb());
			BPMResponse localResponse = ((EJBFrontDesk)_so.servant).handleRequest(requestCopy);
			return (BPMResponse)Util.copyObject(localResponse, _orb());
		}
		catch(Throwable ex)
		{
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	}

	public boolean isIdentical(EJBObject ejbobject) throws RemoteException
	{
		if(!Util.isLocal(this))
			try
			{
				InputStream _in = null;
				try
				{
					org.omg.CORBA.portable.OutputStream _out = _request("isIdentical", true);
					// Written as a remote reference, not a copy, so the server compares object
					// identity.
					Util.writeRemoteObject(_out, ejbobject);
					_in = _invoke(_out);
					return _in.read_boolean();
				}
				catch(ApplicationException _exception)
				{
					_in = _exception.getInputStream();
					String _id = _in.read_string();
					throw new UnexpectedException(_id);
				}
				catch(RemarshalException _exception)
				{
					return isIdentical(ejbobject);
				}
				finally
				{
					_releaseReply(_in);
				}
			}
			catch(SystemException ex)
			{
				throw Util.mapSystemException(ex);
			}
		ServantObject _so = _servant_preinvoke("isIdentical", (class$javax$ejb$EJBObject == null ? class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject") : class$javax$ejb$EJBObject));
		if(_so == null)
			return isIdentical(ejbobject);
		try
		{
			// Locally the argument is copied first, matching what the remote path would deliver.
			EJBObject objectCopy = (EJBObject)Util.copyObject(ejbobject, _orb());
			return ((EJBObject)_so.servant).isIdentical(objectCopy);
		}
		catch(Throwable ex)
		{
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	}

	public void remove() throws RemoteException, RemoveException
	{
		if(!Util.isLocal(this))
			try
			{
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try
				{
					org.omg.CORBA.portable.OutputStream _out = _request("remove", true);
					// remove returns nothing, so the reply is not read; _in is only set when an
					// exception arrives.
					_invoke(_out);
				}
				catch(ApplicationException _exception)
				{
					_in = (org.omg.CORBA_2_3.portable.InputStream)_exception.getInputStream();
					String _id = _in.read_string();
					// Only this id is rebuilt as a RemoveException from the stream; any other id
					// becomes an UnexpectedException.
					if(_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
						throw (RemoveException)_in.read_value((class$javax$ejb$RemoveException == null ? class$javax$ejb$RemoveException = class$("javax.ejb.RemoveException") : class$javax$ejb$RemoveException));
					throw new UnexpectedException(_id);
				}
				catch(RemarshalException _exception)
				{
					// After the retry returns, control falls through to the return below.
					remove();
				}
				finally
				{
					_releaseReply(_in);
				}
				return;
			}
			catch(SystemException ex)
			{
				throw Util.mapSystemException(ex);
			}
		ServantObject _so = _servant_preinvoke("remove", (class$javax$ejb$EJBObject == null ? class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject") : class$javax$ejb$EJBObject));
		if(_so == null)
		{
			remove();
			return;
		}
		try
		{
			((EJBObject)_so.servant).remove();
		}
		catch(Throwable ex)
		{
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			// RemoveException is declared by remove, so it is rethrown as is; anything else is
			// wrapped.
			if(exCopy instanceof RemoveException)
				throw (RemoveException)exCopy;
			throw Util.wrapException(exCopy);
		}
		finally
		{
			_servant_postinvoke(_so);
		}
	}

	// Looks up a class by name for the lazily filled class fields below.
	static Class class$(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException e)
		{
			// Turning the checked exception into an Error lets the inline class lookups stay plain
			// expressions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Cached Class objects, null until class$ first fills them and shared by every instance of the
	 * stub.
	 */
	static Class class$javax$ejb$EJBHome;
	static Class class$javax$ejb$EJBObject;
	static Class class$javax$ejb$RemoveException;
	static Class class$javax$ejb$Handle;
	static Class class$com$unify$nxj$bpm$engine$requests$BPMRequest;
	static Class class$com$unify$nxj$bpm$engine$BPMResponse;
	static Class class$com$unify$nxj$bpm$engine$frontDesk$EJBFrontDesk;
}
