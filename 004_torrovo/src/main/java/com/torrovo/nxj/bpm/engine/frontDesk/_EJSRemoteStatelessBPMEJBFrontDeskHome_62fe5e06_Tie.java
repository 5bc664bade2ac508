/*
 * Serves remote CORBA calls on the front desk home by reading arguments from the request stream,
 * calling the target home object, and writing back either a normal reply or a user-exception
 * reply. _invoke picks a private handler by operation name, and each handler unmarshals its input,
 * calls target, and returns the stream to send. setTarget must supply the target, and the tie must
 * be connected to an ORB, before calls can be served. _set_delegate keeps the orb field in step
 * with the delegate so that deactivate can disconnect. Class objects needed for marshalling are
 * looked up on first use and cached in static fields.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import java.io.Serializable;
import java.rmi.Remote;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Tie;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.UnknownException;

public class _EJSRemoteStatelessBPMEJBFrontDeskHome_62fe5e06_Tie extends
		org.omg.CORBA_2_3.portable.ObjectImpl implements Tie {
	
	/**
	 * Home object that receives each dispatched call; it is null until setTarget runs.
	 */
	private EJSRemoteStatelessBPMEJBFrontDeskHome_62fe5e06 target = null;

	/**
	 * Mirrors the ORB of the current delegate and is refreshed only in _set_delegate; while it is
	 * null, deactivate does nothing.
	 */
	private ORB orb = null;

	/**
	 * Repository ids returned by _ids, most specific interface first; the ORB checks them when a
	 * client asks whether this object supports a given type.
	 */
	private static final String _type_ids[] = {
			"RMI:com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDeskHome:0000000000000000",
			"RMI:javax.ejb.EJBHome:0000000000000000",
			"RMI:com.ibm.websphere.csi.CSIServant:0000000000000000",
			"RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000",
			"RMI:javax.ejb.EJBObject:0000000000000000" 
			};

	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Clearing the delegate also nulls orb through _set_delegate, so a second call does nothing.
	 */
	public void deactivate() {
		if (orb != null) {
			orb.disconnect(this);
			_set_delegate(null);
		}
	}
	
	public Remote getTarget() {
		return target;
	}
	
	public org.omg.CORBA.Object thisObject() {
		return this;
	}
	
	public ORB orb() {
		return _orb();
	}

	/**
	 * The argument is not stored; orb gets its value only when a delegate is set on this object.
	 */
	public void orb(ORB orb) {
		orb.connect(this);
	}
	
	/**
	 * Any Remote that is not the expected home implementation fails here with ClassCastException.
	 */
	public void setTarget(Remote target) {
		this.target = (EJSRemoteStatelessBPMEJBFrontDeskHome_62fe5e06) target;
	}

	public OutputStream _invoke(String method,
			org.omg.CORBA.portable.InputStream _in, ResponseHandler reply)
			throws org.omg.CORBA.SystemException {
		try {
			org.omg.CORBA_2_3.portable.InputStream in = (org.omg.CORBA_2_3.portable.InputStream) _in;
			// Dispatch on the operation name length first, then on the name itself
			switch (method.length()) {
			// Both remove variants have 24 characters, so the two names are compared in turn.
			case 24: // '\030'
				if (method.equals("remove__java_lang_Object")) {
					return remove__java_lang_Object(in, reply);
				}
				if (method.equals("remove__javax_ejb_Handle")) {
					return remove__javax_ejb_Handle(in, reply);
				}
				break;
			case 15: // '\017'
				if (method.equals("_get_homeHandle")) {
					return _get_homeHandle(in, reply);
				}
				break;
			case 16: // '\020'
				if (method.equals("_get_EJBMetaData")) {
					return _get_EJBMetaData(in, reply);
				}
				break;
			case 6: // '\006'
				if (method.equals("create")) {
					return create(in, reply);
				}
				break;
			}
			// A name whose length matches but whose spelling does not also falls through to here.
			throw new BAD_OPERATION();
		} catch (SystemException ex) {
			// CORBA system exceptions pass through unchanged; any other Throwable, including a
			// runtime exception from the target, is wrapped as UnknownException.
			throw ex;
		} catch (Throwable ex) {
			throw new UnknownException(ex);
		}
	}

	public void _set_delegate(org.omg.CORBA.portable.Delegate delegate) {
		super._set_delegate(delegate);
		if (delegate != null)
			orb = _orb();
		else
			orb = null;
	}

	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError; the static
	 * Class fields call it only while they are still null.
	 */
	static Class class$(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	private OutputStream _get_EJBMetaData(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		EJBMetaData ejbmetadata = target.getEJBMetaData();
		org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply
				.createReply();
		// The metadata is marshalled as a value type, so the client receives a serialized copy.
		out
				.write_value(
						(Serializable) ejbmetadata,
						ejbMetaDataClass != null ? ejbMetaDataClass
								: (ejbMetaDataClass = class$("javax.ejb.EJBMetaData")));
		return out;
	}

	private OutputStream _get_homeHandle(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		javax.ejb.HomeHandle homehandle = target.getHomeHandle();
		OutputStream out = reply.createReply();
		// The handle is written as an abstract interface, matching how remove__javax_ejb_Handle
		// reads a handle back.
		javax.rmi.CORBA.Util.writeAbstractObject(out, homehandle);
		return out;
	}

	private OutputStream create(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		EJBFrontDesk result = null;
		try {
			// Actual business logic
			result = target.create();
		} catch (CreateException ex) {
			// CreateException goes out as a user exception: the repository id string first, then
			// the exception itself as a value, so the client side can rebuild it.
			org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply
					.createExceptionReply();
			out.write_string("IDL:javax/ejb/CreateEx:1.0");
			out
					.write_value(
							ex,
							createExceptionClass != null ? createExceptionClass
									: (createExceptionClass = class$("javax.ejb.CreateException")));
			return out;
		}
		// On success the new bean is sent as a remote reference, not by value.
		OutputStream out = reply.createReply();
		javax.rmi.CORBA.Util.writeRemoteObject(out, result);
		return out;
	}

	private OutputStream remove__java_lang_Object(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		// The key arrives as an Any, so the argument can carry any key type.
		Object primaryKey = javax.rmi.CORBA.Util.readAny(in);
		org.omg.CORBA_2_3.portable.OutputStream out;

		try {
			// Actual business logic
			target.remove(primaryKey);
		} catch (RemoveException ex) {
			out = (org.omg.CORBA_2_3.portable.OutputStream) reply
					.createExceptionReply();
			out.write_string("IDL:javax/ejb/RemoveEx:1.0");
			out
					.write_value(
							ex,
							removeExceptionClass != null ? removeExceptionClass
									: (removeExceptionClass = class$("javax.ejb.RemoveException")));
			return out;
		}
		// remove returns nothing, so success sends an empty normal reply.
		return reply.createReply();
	}

	private OutputStream remove__javax_ejb_Handle(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		
		Handle handle = (Handle) in
				.read_abstract_interface(handleClass != null ? handleClass
						: (handleClass = class$("javax.ejb.Handle")));
		org.omg.CORBA_2_3.portable.OutputStream out;
		
		try {
			// Actual business logic
			target.remove(handle);
		} catch (RemoveException ex) {
			out = (org.omg.CORBA_2_3.portable.OutputStream) reply
					.createExceptionReply();
			out.write_string("IDL:javax/ejb/RemoveEx:1.0");
			out
					.write_value(
							ex,
							removeExceptionClass != null ? removeExceptionClass
									: (removeExceptionClass = class$("javax.ejb.RemoveException")));
			return out;
		}
		
		return reply.createReply();
	}

	//	Lazily resolved class literals
	
	static Class handleClass;
	
	/**
	 * Shared by both remove handlers; whichever of them runs first resolves it.
	 */
	static Class removeExceptionClass;
	
	static Class ejbMetaDataClass;
	
	static Class createExceptionClass;
}
