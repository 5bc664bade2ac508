/*
 * Serves incoming CORBA requests for a bean object by dispatching each operation name to a handler
 * that reads its arguments, calls the target, and writes the reply. The standard EJBObject
 * operations (remove, handle, primary key, home, isIdentical) go through the target cast to
 * EJSWrapper. The three invoke operations call the target's own methods and report
 * ServiceWrapperException as a user exception. Lifecycle works as in the home tie: setTarget must
 * come first, _set_delegate keeps the orb field current, and deactivate uses it to disconnect.
 * Class objects for marshalling are cached lazily in static fields.
 */
package com.torrovo.util;

import com.ibm.ejs.container.EJSWrapper;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA_2_3.portable.InputStream;

public class _EJSRemoteStatefulnxjServiceWrapper_22c8deac_Tie extends org.omg.CORBA_2_3.portable.ObjectImpl implements javax.rmi.CORBA.Tie {

    /**
     * Object all operations are forwarded to; it is null until setTarget runs, and any request
     * before then fails inside the handler.
     */
    private EJSRemoteStatefulnxjServiceWrapper_22c8deac target = null;
    /**
     * Set and cleared only by _set_delegate; deactivate checks it to decide whether to disconnect.
     */
    private ORB orb = null;

    public void deactivate() {
        if (orb != null) {
            orb.disconnect(this);
            // The _set_delegate override resets orb to null here, so repeated deactivate calls are
            // harmless.
            _set_delegate(null);
        }
    }

    public org.omg.CORBA.Object thisObject() {
        return this;
    }

    public void orb(ORB orb) {
        orb.connect(this);
    }

    public ORB orb() {
        return _orb();
    }

    public java.rmi.Remote getTarget() {
        return target;
    }

    public void setTarget(java.rmi.Remote target) {
        // The cast fails with ClassCastException if the remote object is not the expected wrapper
        // type.
        this.target = (EJSRemoteStatefulnxjServiceWrapper_22c8deac) target;
    }

    /**
     * Repository ids returned by _ids, with the bean's own interface first, followed by the
     * broader ones.
     */
    private static final String _type_ids[] = { "RMI:com.torrovo.util.ServiceWrapperEJB:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000", "RMI:com.ibm.websphere.csi.CSIServant:0000000000000000", "RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000" };

    public String[] _ids() {
        return _type_ids;
    }

    public org.omg.CORBA.portable.OutputStream _invoke(String operation, org.omg.CORBA.portable.InputStream _in, org.omg.CORBA.portable.ResponseHandler reply) throws org.omg.CORBA.SystemException {
        try {
            InputStream in = (InputStream) _in;

            // The length narrows the candidates and equals confirms the match. Length 11 is shared
            // by "_get_handle" and "isIdentical", and length 12 by "invokeMethod" and
            // "_get_EJBHome", so both names are tested in turn.
            switch (operation.length()) {
                case 6:
                    if (operation.equals("remove"))
                        return remove(in, reply);
                    break;

                case 11:
                    if (operation.equals("_get_handle"))
                        return _get_handle(in, reply);
                    if (operation.equals("isIdentical"))
                        return isIdentical(in, reply);
                    break;

                case 12:
                    if (operation.equals("invokeMethod"))
                        return invokeMethod(in, reply);
                    if (operation.equals("_get_EJBHome"))
                        return _get_EJBHome(in, reply);
                    break;

                case 15:
                    if (operation.equals("_get_primaryKey"))
                        return _get_primaryKey(in, reply);
                    break;

                case 16:
                    if (operation.equals("invokeVoidMethod"))
                        return invokeVoidMethod(in, reply);
                    break;

                case 26:
                    if (operation.equals("invokeBackgroundTaskMethod"))
                        return invokeBackgroundTaskMethod(in, reply);
                    break;
            }
            // Unmatched operation names end here.
            throw new org.omg.CORBA.BAD_OPERATION();
        } catch (org.omg.CORBA.SystemException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new org.omg.CORBA.portable.UnknownException(ex);
        }
    }

    private OutputStream remove(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        // The remove operation takes no arguments, so nothing is read from the stream before the
        // call.
        try {
            ((EJSWrapper) target).remove();
        } catch (RemoveException _exception) {
            // RemoveException is sent as a user exception: the repository id, then the exception
            // as a value, in place of a normal reply.
            java.lang.String id = "IDL:javax/ejb/RemoveEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            _out.write_string(id);
            _out.write_value((java.io.Serializable) _exception, (removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException"))));
            return _out;
        }
        return reply.createReply();
    }

    private OutputStream _get_handle(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        // The EJBObject operations are reached through the EJSWrapper cast rather than the
        // declared target type; the handle is written as an abstract object.
        Handle _result = ((EJSWrapper) target).getHandle();
        OutputStream out = reply.createReply();
        Util.writeAbstractObject(out, _result);
        return out;
    }

    private OutputStream _get_primaryKey(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        java.lang.Object _result = ((EJSWrapper) target).getPrimaryKey();
        OutputStream out = reply.createReply();
        // The primary key is typed Object, so it is written as an any, which carries its runtime
        // type.
        Util.writeAny(out, _result);
        return out;
    }

    private OutputStream invokeVoidMethod(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        // Four values are read in sequence: a String, an Object array, a Class array, and a second
        // String. The order must match the order in which the caller wrote them, or the casts
        // fail.
        String arg0 = (String) in.read_value((stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
        java.lang.Object[] arg1 = (java.lang.Object[]) in.read_value((objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))));
        Class[] arg2 = (Class[]) in.read_value((classArrayClass != null ? classArrayClass : (classArrayClass = loadClass("[Ljava.lang.Class;"))));
        String arg3 = (String) in.read_value((stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
        try {
            target.invokeVoidMethod(arg0, arg1, arg2, arg3);
        } catch (ServiceWrapperException _exception) {
            // ServiceWrapperException is returned as a user exception, using its own repository id
            // followed by the exception as a value.
            java.lang.String id = "IDL:com/torrovo/util/ServiceWrapperEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            _out.write_string(id);
            _out.write_value((java.io.Serializable) _exception, (serviceWrapperExceptionClass != null ? serviceWrapperExceptionClass : (serviceWrapperExceptionClass = loadClass("com.torrovo.util.ServiceWrapperException"))));
            return _out;
        }
        return reply.createReply();
    }

    private OutputStream invokeMethod(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        String arg0 = (String) in.read_value((stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
        java.lang.Object[] arg1 = (java.lang.Object[]) in.read_value((objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))));
        Class[] arg2 = (Class[]) in.read_value((classArrayClass != null ? classArrayClass : (classArrayClass = loadClass("[Ljava.lang.Class;"))));
        String arg3 = (String) in.read_value((stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
        java.lang.Object _result;
        try {
            // The target's return value may be of any type, so after a successful call it is
            // written as an any.
            _result = target.invokeMethod(arg0, arg1, arg2, arg3);
        } catch (ServiceWrapperException _exception) {
            java.lang.String id = "IDL:com/torrovo/util/ServiceWrapperEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            _out.write_string(id);
            _out.write_value((java.io.Serializable) _exception, (serviceWrapperExceptionClass != null ? serviceWrapperExceptionClass : (serviceWrapperExceptionClass = loadClass("com.torrovo.util.ServiceWrapperException"))));
            return _out;
        }

        OutputStream out = reply.createReply();
        Util.writeAny(out, _result);

        return out;
    }

    private OutputStream _get_EJBHome(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        EJBHome _result = ((EJSWrapper) target).getEJBHome();
        OutputStream out = reply.createReply();
        // The home is sent as a remote reference, so the client receives a stub rather than a
        // copy.
        Util.writeRemoteObject(out, _result);
        return out;
    }

    private OutputStream isIdentical(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        // Reads an object reference and narrows it to the EJBObject interface before the identity
        // comparison.
        EJBObject arg0 = (EJBObject) in.read_Object((ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject"))));
        boolean _result = ((EJSWrapper) target).isIdentical(arg0);
        OutputStream out = reply.createReply();
        // The comparison result is a primitive and is written directly as a CORBA boolean.
        out.write_boolean(_result);
        return out;
    }

    private OutputStream invokeBackgroundTaskMethod(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        // Both String arguments are read as value types and share the cached stringClass.
        String arg0 = (String) in.read_value((stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
        String arg1 = (String) in.read_value((stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
        try {
            // A void call: on success the reply carries no body, and only ServiceWrapperException
            // produces an exception reply.
            target.invokeBackgroundTaskMethod(arg0, arg1);
        } catch (ServiceWrapperException _exception) {
            java.lang.String id = "IDL:com/torrovo/util/ServiceWrapperEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            _out.write_string(id);
            _out.write_value((java.io.Serializable) _exception, (serviceWrapperExceptionClass != null ? serviceWrapperExceptionClass : (serviceWrapperExceptionClass = loadClass("com.torrovo.util.ServiceWrapperException"))));
            return _out;
        }
        return reply.createReply();
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, which _invoke reports as
     * UnknownException.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public void _set_delegate(org.omg.CORBA.portable.Delegate delegate) {
        super._set_delegate(delegate);
        // This keeps orb in step with the delegate for use by deactivate.
        if (delegate != null)
            orb = _orb();
        else
            orb = null;
    }

    // Lazily resolved classes used when reading and writing values
    static Class removeExceptionClass;
    static Class ejbObjectClass;
    static Class stringClass;
    static Class objectArrayClass;
    static Class classArrayClass;
    static Class serviceWrapperExceptionClass;
}
