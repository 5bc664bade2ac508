/*
 * Serves incoming CORBA requests for a home object by forwarding them to the target set through
 * setTarget. _invoke picks a handler by operation name; each handler reads its arguments from the
 * request stream, calls the target, and writes either the result or a declared exception into a
 * reply from the ResponseHandler. The target must be set before requests arrive, because every
 * handler dereferences it directly. The orb field follows the delegate through _set_delegate, and
 * deactivate relies on it to disconnect. Class objects needed for marshalling are resolved on
 * first use and cached in static fields.
 */
package com.torrovo.util;

import java.io.Serializable;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA_2_3.portable.InputStream;

public class _EJSRemoteStatefulnxjServiceWrapperHome_22c8deac_Tie extends org.omg.CORBA_2_3.portable.ObjectImpl implements javax.rmi.CORBA.Tie {

    /**
     * Object every operation is forwarded to; it stays null until setTarget is called.
     */
    private EJSRemoteStatefulnxjServiceWrapperHome_22c8deac target = null;
    /**
     * Written only by _set_delegate, so a non-null value means a delegate is installed and
     * deactivate has something to disconnect.
     */
    private ORB orb = null;

    public void deactivate() {
        if (orb != null) {
            orb.disconnect(this);
            // Clearing the delegate also resets orb to null through the override below, so a
            // second deactivate call does nothing.
            _set_delegate(null);
        }
    }

    public org.omg.CORBA.Object thisObject() {
        return this;
    }

    public void orb(ORB orb) {
        // Registers this object with the given ORB; the orb field changes only if a delegate is
        // installed through _set_delegate.
        orb.connect(this);
    }

    public ORB orb() {
        return _orb();
    }

    public java.rmi.Remote getTarget() {
        return target;
    }

    public void setTarget(java.rmi.Remote target) {
        // The cast throws ClassCastException when the remote object is not the expected wrapper
        // home type.
        this.target = (EJSRemoteStatefulnxjServiceWrapperHome_22c8deac) target;
    }

    /**
     * Repository ids returned by _ids, naming the interfaces this object answers to, with the most
     * specific one first.
     */
    private static final String _type_ids[] = { "RMI:com.torrovo.util.ServiceWrapperHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000", "RMI:com.ibm.websphere.csi.CSIServant:0000000000000000", "RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000" };

    public String[] _ids() {
        return _type_ids;
    }

    public org.omg.CORBA.portable.OutputStream _invoke(String operation, org.omg.CORBA.portable.InputStream _in, org.omg.CORBA.portable.ResponseHandler reply) throws org.omg.CORBA.SystemException {
        try {
            InputStream in = (InputStream) _in;

            // Switching on length narrows the candidates before the string comparison; for example
            // "create" has length 6. Both overloaded remove operations have length 24 and differ
            // only in the parameter-type suffix of the name.
            switch (operation.length()) {
                case 6:
                    if (operation.equals("create"))
                        return create(in, reply);
                    break;

                case 15:
                    if (operation.equals("_get_homeHandle"))
                        return _get_homeHandle(in, reply);
                    break;

                case 16:
                    if (operation.equals("_get_EJBMetaData"))
                        return _get_EJBMetaData(in, reply);
                    break;

                case 24:
                    if (operation.equals("remove__java_lang_Object"))
                        return remove__java_lang_Object(in, reply);
                    if (operation.equals("remove__javax_ejb_Handle"))
                        return remove__javax_ejb_Handle(in, reply);
                    break;
            }
            // Any name not matched above, including a right length with a wrong spelling, ends
            // here.
            throw new org.omg.CORBA.BAD_OPERATION();
        } catch (org.omg.CORBA.SystemException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new org.omg.CORBA.portable.UnknownException(ex);
        }
    }

    private OutputStream create(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        // The argument arrives as a value type, and its class is cached in stringClass after the
        // first lookup.
        String arg0 = (String) in.read_value((stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))));
        ServiceWrapperEJB _result;
        try {
            _result = target.create(arg0);
        } catch (CreateException _exception) {
            // A declared CreateException becomes a user-exception reply: the repository id is
            // written first, then the exception as a value, so the client can identify and rebuild
            // it. Returning here skips the normal reply.
            java.lang.String id = "IDL:javax/ejb/CreateEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            _out.write_string(id);
            _out.write_value((java.io.Serializable) _exception, (createExceptionClass != null ? createExceptionClass : (createExceptionClass = loadClass("javax.ejb.CreateException"))));
            return _out;
        }

        OutputStream out = reply.createReply();
        // The created bean is sent as a remote reference rather than a serialized copy.
        Util.writeRemoteObject(out, _result);

        return out;
    }

    private OutputStream remove__java_lang_Object(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        // The parameter is declared as Object, so it is read as an any, which carries its own type
        // information.
        java.lang.Object arg0 = Util.readAny(in);
        try {
            target.remove(arg0);
        } catch (RemoveException _exception) {
            java.lang.String id = "IDL:javax/ejb/RemoveEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            _out.write_string(id);
            _out.write_value((java.io.Serializable) _exception, (removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException"))));
            return _out;
        }
        return reply.createReply();
    }

    private OutputStream remove__javax_ejb_Handle(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        // A Handle is read as an abstract interface, so it can arrive either as an object
        // reference or as a value.
        javax.ejb.Handle arg0 = (javax.ejb.Handle) in.read_abstract_interface((handleClass != null ? handleClass : (handleClass = loadClass("javax.ejb.Handle"))));
        try {
            target.remove(arg0);
        } catch (RemoveException _exception) {
            java.lang.String id = "IDL:javax/ejb/RemoveEx:1.0";
            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createExceptionReply();
            _out.write_string(id);
            _out.write_value((java.io.Serializable) _exception, (removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException"))));
            return _out;
        }
        return reply.createReply();
    }

    private OutputStream _get_EJBMetaData(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        EJBMetaData _result = target.getEJBMetaData();
        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) reply.createReply();
        // The metadata is cast to Serializable and written as a value type.
        out.write_value((Serializable) _result, (ejbMetaDataClass != null ? ejbMetaDataClass : (ejbMetaDataClass = loadClass("javax.ejb.EJBMetaData"))));
        return out;
    }

    private OutputStream _get_homeHandle(InputStream in, org.omg.CORBA.portable.ResponseHandler reply) throws Throwable {
        HomeHandle _result = target.getHomeHandle();
        OutputStream out = reply.createReply();
        Util.writeAbstractObject(out, _result);
        return out;
    }

    /**
     * A missing class becomes NoClassDefFoundError, and _invoke then reports that Error to the
     * caller as UnknownException.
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
        // This keeps orb in step with the delegate, so deactivate disconnects only while a
        // delegate is present.
        if (delegate != null)
            orb = _orb();
        else
            orb = null;
    }

    // Lazily resolved classes used when reading and writing values
    static Class handleClass;
    static Class removeExceptionClass;
    static Class ejbMetaDataClass;
    static Class stringClass;
    static Class createExceptionClass;
}
