/*
 * CORBA tie that receives remote calls for the policy-wrapper home and forwards them to its
 * EJSRemoteStatelessnxjPolicyWrapperHome target. _invoke picks a handler by operation name. Each
 * handler reads its arguments from the request stream, calls the target and writes either a normal
 * reply or an exception reply. The target is set through setTarget before any dispatch. The ORB
 * reference is cached whenever a delegate is installed, and deactivate uses it to disconnect.
 */
package com.torrovo.util;

import java.rmi.Remote;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA_2_3.portable.InputStream;

public class _EJSRemoteStatelessnxjPolicyWrapperHome_1890388b_Tie
       extends org.omg.CORBA_2_3.portable.ObjectImpl
       implements javax.rmi.CORBA.Tie
{
    /**
     * Set by setTarget; every handler dereferences it, so dispatch before setTarget fails with
     * NullPointerException, which _invoke turns into UnknownException.
     */
    private com.torrovo.util.EJSRemoteStatelessnxjPolicyWrapperHome_1890388b target = null;
    /**
     * Mirrors the ORB of the current delegate; null means the tie is not connected, and deactivate
     * then does nothing.
     */
    private org.omg.CORBA.ORB                           orb            = null;

    /**
     * Repository ids this object answers to in _ids, starting with the home's own interface.
     */
    private static final String[] _type_ids = {
        "RMI:com.torrovo.util.PolicyWrapperHome:0000000000000000",
        "RMI:javax.ejb.EJBHome:0000000000000000",
        "RMI:com.ibm.websphere.csi.CSIServant:0000000000000000",
        "RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000",
        "RMI:javax.ejb.EJBObject:0000000000000000"    };

    public String[]
    _ids()
    {
        return _type_ids;   
    }

    private OutputStream 
    create(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        com.torrovo.util.PolicyWrapperEJB result = null;

        try {

            result = target.create();

        } catch (javax.ejb.CreateException ex) {

            org.omg.CORBA_2_3.portable.OutputStream _out;
            // A declared CreateException goes back as an exception reply: the repository id string
            // first, then the exception written as a value of the lazily loaded CreateException
            // class.
            _out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            _out.write_string("IDL:javax/ejb/CreateEx:1.0");
            _out.write_value(ex, (createExceptionClass != null) ? createExceptionClass : (createExceptionClass = classForName("javax.ejb.CreateException")));
            return (OutputStream)_out;

        }

        // On success the created PolicyWrapperEJB is written as a remote object reference.
        OutputStream _o = reply.createReply();
        Util.writeRemoteObject(_o,(java.lang.Object)result);
        return _o;

    }

    private OutputStream 
    remove__java_lang_Object(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        // The key argument arrives as a CORBA any and is unmarshalled before the target is called.
        java.lang.Object arg0 = Util.readAny(in);

        try {

            target.remove(arg0);

        } catch (javax.ejb.RemoveException ex) {

            org.omg.CORBA_2_3.portable.OutputStream _out;
            _out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            _out.write_string("IDL:javax/ejb/RemoveEx:1.0");
            _out.write_value(ex, (removeExceptionClass != null) ? removeExceptionClass : (removeExceptionClass = classForName("javax.ejb.RemoveException")));
            return (OutputStream)_out;

        }

        return reply.createReply();

    }

    private OutputStream 
    remove__javax_ejb_Handle(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        // The handle arrives as an abstract interface, so it may be a reference or a value.
        javax.ejb.Handle arg0 = (javax.ejb.Handle) in.read_abstract_interface((handleClass != null) ? handleClass : (handleClass = classForName("javax.ejb.Handle")));

        try {

            target.remove(arg0);

        } catch (javax.ejb.RemoveException ex) {

            org.omg.CORBA_2_3.portable.OutputStream _out;
            _out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            _out.write_string("IDL:javax/ejb/RemoveEx:1.0");
            _out.write_value(ex, (removeExceptionClass != null) ? removeExceptionClass : (removeExceptionClass = classForName("javax.ejb.RemoveException")));
            return (OutputStream)_out;

        }

        return reply.createReply();

    }

    private OutputStream 
    _get_EJBMetaData(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        javax.ejb.EJBMetaData result = target.getEJBMetaData();

        org.omg.CORBA_2_3.portable.OutputStream _out;
        _out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createReply();
        // Metadata is sent by value, which is why it is cast to Serializable.
        _out.write_value((java.io.Serializable)result, (ejbMetaDataClass != null) ? ejbMetaDataClass : (ejbMetaDataClass = classForName("javax.ejb.EJBMetaData")));
        return (OutputStream)_out;

    }

    private OutputStream 
    _get_homeHandle(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        javax.ejb.HomeHandle result = target.getHomeHandle();

        OutputStream _o = reply.createReply();
        // The home handle is written as an abstract object, the counterpart of the
        // read_abstract_interface used for handles above.
        Util.writeAbstractObject(_o,(java.lang.Object)result);
        return _o;

    }

    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so
     * handlers need not declare the checked exception.
     */
    static java.lang.Class classForName(java.lang.String name)
    {
        try { 
            return java.lang.Class.forName(name);   
        } catch (java.lang.ClassNotFoundException ex) { 
            throw new NoClassDefFoundError(ex.getMessage());     
        }
    }

    /**
     * Class objects loaded on first use by the handlers and reused on later calls.
     */
    static Class handleClass;
    static Class removeExceptionClass;
    static Class ejbMetaDataClass;
    static Class createExceptionClass;

    public org.omg.CORBA.portable.OutputStream
    _invoke(String opName, org.omg.CORBA.portable.InputStream _in, ResponseHandler reply)
        throws org.omg.CORBA.SystemException
    {
        try {
            InputStream in = (InputStream)_in;
            // Dispatch uses the name length first. Both remove overloads are 24 characters long,
            // create has 6, _get_EJBMetaData has 16 and _get_homeHandle has 15, and equals then
            // confirms the exact name.
            switch(opName.length()) {
            case 24:
                if (opName.equals("remove__java_lang_Object")) {
                    return remove__java_lang_Object(in, reply);
                } else if (opName.equals("remove__javax_ejb_Handle")) {
                    return remove__javax_ejb_Handle(in, reply);
                }
            // Cases have no break, so a name that matches no equals check falls through the
            // following cases and reaches BAD_OPERATION.
            case 6:
                if (opName.equals("create")) {
                    return create(in, reply);
                }
            case 16:
                if (opName.equals("_get_EJBMetaData")) {
                    return _get_EJBMetaData(in, reply);
                }
            case 15:
                if (opName.equals("_get_homeHandle")) {
                    return _get_homeHandle(in, reply);
                }
            }
            // BAD_OPERATION is thrown for every name that no case accepted.
            throw new org.omg.CORBA.BAD_OPERATION();
        } catch (org.omg.CORBA.SystemException ex) {
            // CORBA system exceptions such as BAD_OPERATION pass through unchanged.
            throw ex;
        } catch (java.lang.Throwable ex) {
            // Any other Throwable from a handler, including undeclared exceptions from the target,
            // is wrapped as UnknownException.
            throw new org.omg.CORBA.portable.UnknownException(ex);
        }
    } 

    public Remote getTarget()
    {
        return (Remote) target;
    }

    public org.omg.CORBA.ORB orb()
    {
        return _orb();
    } 

    /**
     * Only connects the tie to the given ORB; the orb field is filled later through _set_delegate.
     */
    public void orb(org.omg.CORBA.ORB orb)
    {
        orb.connect(this);
    } 

    public void setTarget(Remote target)
    {
        this.target = (com.torrovo.util.EJSRemoteStatelessnxjPolicyWrapperHome_1890388b)target;
    }

    public org.omg.CORBA.Object thisObject()
    {
        return this;
    }

    public void deactivate()
    {
        // Disconnects only while an ORB is cached. Clearing the delegate afterwards also resets
        // orb to null, so a second call does nothing.
        if (orb != null) {
            orb.disconnect((org.omg.CORBA.Object)this);
            _set_delegate(null);
        }
    } 

    public void _set_delegate(Delegate delegate)
    {
        super._set_delegate(delegate);
        // Keeps orb in step with the delegate: it caches the delegate's ORB when one is set and
        // clears it otherwise.
        if (delegate != null) {
            orb = _orb();
        } else {
            orb = null;
        }
    }

    
}
