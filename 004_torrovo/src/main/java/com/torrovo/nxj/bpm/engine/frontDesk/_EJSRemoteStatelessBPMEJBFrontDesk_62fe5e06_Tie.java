/*
 * Serves remote CORBA calls on one front desk bean, mapping each operation name to a handler that
 * reads its arguments, calls the target, and writes the result or a user exception into the reply.
 * The main business call is handleRequest, which receives a BPMRequest by value and returns a
 * BPMResponse by value. The standard bean operations (home, handle, primary key, identity check
 * and remove) are reached through the target viewed as an EJSWrapper. The target must be set and
 * the tie connected to an ORB before it can be used. _set_delegate keeps the orb field current so
 * that deactivate can disconnect.
 */
package com.torrovo.nxj.bpm.engine.frontDesk;

import com.ibm.ejs.container.EJSWrapper;
import com.torrovo.nxj.bpm.engine.BPMResponse;
import com.torrovo.nxj.bpm.engine.requests.BPMRequest;

import java.rmi.Remote;

import javax.ejb.EJBHome;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Tie;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.UnknownException;

public class _EJSRemoteStatelessBPMEJBFrontDesk_62fe5e06_Tie extends
		org.omg.CORBA_2_3.portable.ObjectImpl implements Tie {
	

	/**
	 * Bean wrapper that receives each call; it stays null until setTarget runs.
	 */
	private EJSRemoteStatelessBPMEJBFrontDesk_62fe5e06 target = null;

	private ORB orb = null;

	/**
	 * Repository ids returned by _ids, with the bean's own interface listed first.
	 */
	private static final String _type_ids[] = {
			"RMI:com.torrovo.nxj.bpm.engine.frontDesk.EJBFrontDesk:0000000000000000",
			"RMI:javax.ejb.EJBObject:0000000000000000",
			"RMI:com.ibm.websphere.csi.CSIServant:0000000000000000",
			"RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000" };

	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * The orb field is null until a delegate has been set, so calling this before connecting, or a
	 * second time, does nothing.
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
	 * This only connects; the orb field is filled later, when the delegate arrives through
	 * _set_delegate.
	 */
	public void orb(ORB orb) {
		orb.connect(this);
	}

	public void setTarget(Remote target) {
		this.target = (EJSRemoteStatelessBPMEJBFrontDesk_62fe5e06) target;
	}

	public OutputStream _invoke(String method,
			org.omg.CORBA.portable.InputStream _in, ResponseHandler reply)
			throws org.omg.CORBA.SystemException {
		try {
			org.omg.CORBA_2_3.portable.InputStream in = (org.omg.CORBA_2_3.portable.InputStream) _in;
			// Dispatch on the operation name length first, then on the name itself
			switch (method.length()) {
			// For example, "_get_primaryKey" has 15 characters, so only that one name is compared
			// for this case.
			case 15: // '\017'
				if (method.equals("_get_primaryKey")) {
					return _get_primaryKey(in, reply);
				}
				break;
			case 6: // '\006'
				if (method.equals("remove")) {
					return remove(in, reply);
				}
				break;
			case 12: // '\f'
				if (method.equals("_get_EJBHome")) {
					return _get_EJBHome(in, reply);
				}
				break;
			// Two operation names share length 11, so both are tested before the switch gives up.
			case 11: // '\013'
				if (method.equals("isIdentical")) {
					return isIdentical(in, reply);
				}
				if (method.equals("_get_handle")) {
					return _get_handle(in, reply);
				}
				break;
			case 13: // '\r'
				if (method.equals("handleRequest")) {
					return handleRequest(in, reply);
				}
				break;
			}
			// Names of an unknown length, or a known length with a different spelling, end up
			// here.
			throw new BAD_OPERATION();
		} catch (SystemException ex) {
			throw ex;
		} catch (Throwable ex) {
			// Any non-CORBA failure, such as an exception thrown by handleRequest, reaches the
			// client as UnknownException.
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

	static Class class$(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	private OutputStream _get_EJBHome(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		// The target is cast to EJSWrapper for the standard bean operations; only handleRequest
		// uses the target's own type.
		EJBHome ejbhome = ((EJSWrapper) target).getEJBHome();
		OutputStream out = reply.createReply();
		javax.rmi.CORBA.Util.writeRemoteObject(out, ejbhome);
		return out;
	}

	private OutputStream _get_handle(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		javax.ejb.Handle handle = ((EJSWrapper) target).getHandle();
		OutputStream out = reply.createReply();
		// The handle is written as an abstract interface rather than as a plain value.
		javax.rmi.CORBA.Util.writeAbstractObject(out, handle);
		return out;
	}

	private OutputStream _get_primaryKey(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		Object primaryKey = ((EJSWrapper) target).getPrimaryKey();
		OutputStream out = reply.createReply();
		// An Any is used so that the reply can carry a key of any type.
		javax.rmi.CORBA.Util.writeAny(out, primaryKey);
		return out;
	}

	private OutputStream handleRequest(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		// The request is unmarshalled as a value type, so the target works on a local copy and not
		// on the caller's object.
		BPMRequest request = (BPMRequest) in
				.read_value(bpmRequestClass != null ? bpmRequestClass
						: (bpmRequestClass = class$("com.torrovo.nxj.bpm.engine.requests.BPMRequest")));
		BPMResponse bpmresponse = target.handleRequest(request);
		org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply
				.createReply();
		// The response is also sent by value, so the client receives a serialized copy.
		out
				.write_value(
						bpmresponse,
						bpmResponseClass != null ? bpmResponseClass
								: (bpmResponseClass = class$("com.torrovo.nxj.bpm.engine.BPMResponse")));
		return out;
	}

	private OutputStream isIdentical(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		// The other bean arrives as an object reference and is cast to EJBObject before the
		// comparison.
		javax.ejb.EJBObject other = (javax.ejb.EJBObject) in
				.read_Object(ejbObjectClass != null ? ejbObjectClass
						: (ejbObjectClass = class$("javax.ejb.EJBObject")));
		boolean identical = false;
		identical = ((EJSWrapper) target).isIdentical(other);
		OutputStream out = reply.createReply();
		// The reply holds only this one boolean.
		out.write_boolean(identical);
		return out;
	}

	private OutputStream remove(
			org.omg.CORBA_2_3.portable.InputStream in, ResponseHandler reply)
			throws Throwable {
		org.omg.CORBA_2_3.portable.OutputStream out;
		try {
			// Actual business logic
			((EJSWrapper) target).remove();
		} catch (RemoveException ex) {
			out = (org.omg.CORBA_2_3.portable.OutputStream) reply
					.createExceptionReply();
			// RemoveException is sent as a user exception, with the repository id string first and
			// the exception value after it; any other exception is wrapped by _invoke.
			out.write_string("IDL:javax/ejb/RemoveEx:1.0");
			out
					.write_value(
							ex,
							removeExceptionClass != null ? removeExceptionClass
									: (removeExceptionClass = class$("javax.ejb.RemoveException")));
			return out;
		}
		// A successful remove sends an empty normal reply.
		return reply.createReply();
	}


	
	//	Lazily resolved class literals
	
	static Class bpmRequestClass;

	static Class bpmResponseClass;
	
	static Class ejbObjectClass;
	
	/**
	 * Resolved on the first failed remove and reused afterwards.
	 */
	static Class removeExceptionClass;
}
