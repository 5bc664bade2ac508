/*
 * CORBA tie that receives remote calls for a policy-wrapper bean and forwards them to its
 * EJSRemoteStatelessnxjPolicyWrapper target. _invoke selects a handler by operation name.
 * runBPMPolicy goes to the business method, while the standard EJBObject operations go through the
 * target cast to EJSWrapper. Declared exceptions are written as exception replies; anything else
 * is wrapped by _invoke. Connection state is cached from the delegate in the same way as on the
 * home tie.
 */
package com.torrovo.util;

import java.rmi.Remote;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA_2_3.portable.InputStream;

public class _EJSRemoteStatelessnxjPolicyWrapper_1890388b_Tie
       extends org.omg.CORBA_2_3.portable.ObjectImpl
       implements javax.rmi.CORBA.Tie
{
    private com.torrovo.util.EJSRemoteStatelessnxjPolicyWrapper_1890388b target = null;
    private org.omg.CORBA.ORB                           orb            = null;

    /**
     * Repository ids reported by _ids: the bean's own interface followed by the EJBObject and
     * container interfaces.
     */
    private static final String[] _type_ids = {
        "RMI:com.torrovo.util.PolicyWrapperEJB:0000000000000000",
        "RMI:javax.ejb.EJBObject:0000000000000000",
        "RMI:com.ibm.websphere.csi.CSIServant:0000000000000000",
        "RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000"    };

    public String[]
    _ids()
    {
        return _type_ids;   
    }

    private OutputStream 
    runBPMPolicy(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        // Arguments are read in declaration order, with strings as values and the two Serializable
        // arguments as anys. The stream layout must match the caller's argument order.
        java.lang.String arg0 = (java.lang.String) in.read_value((stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")));
        java.io.Serializable arg1 = (java.io.Serializable) Util.readAny(in);
        java.io.Serializable arg2 = (java.io.Serializable) Util.readAny(in);
        java.lang.String arg3 = (java.lang.String) in.read_value((stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")));

        try {

            // The call returns nothing, so success is sent as an empty reply.
            target.runBPMPolicy(arg0,arg1,arg2,arg3);

        } catch (com.torrovo.util.ServiceWrapperException ex) {

            org.omg.CORBA_2_3.portable.OutputStream _out;
            _out = (org.omg.CORBA_2_3.portable.OutputStream)reply.createExceptionReply();
            // ServiceWrapperException goes back as an exception reply: its repository id string
            // first, then the exception written as a value.
            _out.write_string("IDL:com/torrovo/util/ServiceWrapperEx:1.0");
            _out.write_value(ex, (serviceWrapperExceptionClass != null) ? serviceWrapperExceptionClass : (serviceWrapperExceptionClass = classForName("com.torrovo.util.ServiceWrapperException")));
            return (OutputStream)_out;

        }

        return reply.createReply();

    }

    private OutputStream 
    isIdentical(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        javax.ejb.EJBObject arg0 = (javax.ejb.EJBObject) in.read_Object((ejbObjectClass != null) ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
        // The incoming reference is compared by the wrapper itself, and the boolean answer is
        // written directly.
        boolean result = ((com.ibm.ejs.container.EJSWrapper)target).isIdentical(arg0);

        OutputStream _out;
        _out = reply.createReply();
        _out.write_boolean(result);
        return _out;

    }

    private OutputStream 
    remove(InputStream in, ResponseHandler reply)
        throws Throwable
    {

        // remove goes through the EJSWrapper cast. Only RemoveException becomes an exception
        // reply; other failures reach _invoke.
        try {

            ((com.ibm.ejs.container.EJSWrapper)target).remove();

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
    _get_EJBHome(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        javax.ejb.EJBHome result = ((com.ibm.ejs.container.EJSWrapper)target).getEJBHome();

        OutputStream _o = reply.createReply();
        Util.writeRemoteObject(_o,(java.lang.Object)result);
        return _o;

    }

    private OutputStream 
    _get_primaryKey(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        java.lang.Object result = ((com.ibm.ejs.container.EJSWrapper)target).getPrimaryKey();

        OutputStream _o = reply.createReply();
        // The primary key is written as an any, since its type is not fixed.
        Util.writeAny(_o, result);
        return _o;

    }

    private OutputStream 
    _get_handle(InputStream in, ResponseHandler reply)
        throws Throwable
    {
        javax.ejb.Handle result = ((com.ibm.ejs.container.EJSWrapper)target).getHandle();

        OutputStream _o = reply.createReply();
        // The handle is written as an abstract object, so it can travel as a reference or a value.
        Util.writeAbstractObject(_o,(java.lang.Object)result);
        return _o;

    }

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
    static Class removeExceptionClass;
    static Class ejbObjectClass;
    static Class stringClass;
    static Class serviceWrapperExceptionClass;

    public org.omg.CORBA.portable.OutputStream
    _invoke(String opName, org.omg.CORBA.portable.InputStream _in, ResponseHandler reply)
        throws org.omg.CORBA.SystemException
    {
        try {
            InputStream in = (InputStream)_in;
            // Dispatch uses the character at index 5, where the six names differ: 'M' for
            // runBPMPolicy, 'n' for isIdentical, 'e' for remove, 'E' for _get_EJBHome, 'p' for
            // _get_primaryKey and 'h' for _get_handle.
            switch(opName.charAt(5)) {
            case 'M':
                if (opName.equals("runBPMPolicy")) {
                    return runBPMPolicy(in, reply);
                }
            // Cases have no break, so a name that fails its equals check falls through the later
            // cases and reaches BAD_OPERATION.
            case 'n':
                if (opName.equals("isIdentical")) {
                    return isIdentical(in, reply);
                }
            case 'e':
                if (opName.equals("remove")) {
                    return remove(in, reply);
                }
            case 'E':
                if (opName.equals("_get_EJBHome")) {
                    return _get_EJBHome(in, reply);
                }
            case 'p':
                if (opName.equals("_get_primaryKey")) {
                    return _get_primaryKey(in, reply);
                }
            case 'h':
                if (opName.equals("_get_handle")) {
                    return _get_handle(in, reply);
                }
            }
            // BAD_OPERATION is raised for every name that no case accepted.
            throw new org.omg.CORBA.BAD_OPERATION();
        } catch (org.omg.CORBA.SystemException ex) {
            throw ex;
        } catch (java.lang.Throwable ex) {
            // Non-CORBA failures from handlers or the target are wrapped as UnknownException;
            // system exceptions pass through unchanged.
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

    public void orb(org.omg.CORBA.ORB orb)
    {
        // Connection is delegated to the ORB; the orb field is filled through _set_delegate, not
        // here.
        orb.connect(this);
    } 

    public void setTarget(Remote target)
    {
        this.target = (com.torrovo.util.EJSRemoteStatelessnxjPolicyWrapper_1890388b)target;
    }

    public org.omg.CORBA.Object thisObject()
    {
        return this;
    }

    public void deactivate()
    {
        // Disconnects only while connected. _set_delegate(null) then clears orb, so repeated calls
        // do nothing.
        if (orb != null) {
            orb.disconnect((org.omg.CORBA.Object)this);
            _set_delegate(null);
        }
    } 

    public void _set_delegate(Delegate delegate)
    {
        // The cached orb always follows the delegate: it is set from _orb when a delegate exists
        // and cleared otherwise.
        super._set_delegate(delegate);
        if (delegate != null) {
            orb = _orb();
        } else {
            orb = null;
        }
    }

    
}
