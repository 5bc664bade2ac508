/*
 * A client stub for the Callback interface. `getDataSource` either marshals its two arguments into
 * a CORBA request and reads the reply, or, when the target servant lives in this ORB, calls the
 * servant directly on copies of the arguments and result. The Class objects needed for marshalling
 * are loaded on first use and kept in shared static fields. Both paths start the whole call over
 * when the ORB asks for it: through a `RemarshalException` on the remote path, or a null servant
 * from `_servant_preinvoke` on the local path.
 */
package com.torrovo.nxj.controlcenter.data;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class ControlCenterPackage$_Callback_Stub extends Stub implements ControlCenterPackage.Callback, Remote
{
    /**
     * `_ids()` returns these repository ids, so the ORB can match this stub to the remote object's
     * type.
     */
    private static final String _type_ids [] = {
        "RMI:com.torrovo.nxj.controlcenter.data.ControlCenterPackage\\U0024Callback:0000000000000000"
    };


    public String[] _ids ()
    {
        return _type_ids;
    }

    /**
     * The outer catch in `getDataSource` uses this to rethrow any Throwable unchanged, checked
     * ones included, because T is inferred as an unchecked type at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrow (Throwable t) throws T {
        throw (T) t; } // unchecked cast lets any Throwable through undeclared
    /**
     * A missing class becomes `NoClassDefFoundError`, so the lazy lookups in `getDataSource` need
     * no checked-exception handling.
     */
    static Class loadClass (String s){ try { return Class.forName (s); } catch (ClassNotFoundException e) { NoClassDefFoundError er = new NoClassDefFoundError (e.getMessage()); throw er; } }

    /**
     * Each field is filled by the first ternary that needs it and reused afterwards; two racing
     * threads at most repeat the same lookup.
     */
    static Class stringClass, localeClass, dataSourceDescriptorClass, controlCenterExceptionClass, callbackClass;

    public com.torrovo.nxj.datasource.DataSourceDescriptor getDataSource (java.lang.String group, java.util.Locale locale)
        throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException, RemoteException {

        try {
            // `Util.isLocal` chooses between marshalling over the wire and calling a servant in
            // the same ORB.
            if (!Util.isLocal (this)) {
                InputStream in_stream = null;
                try {
                    in_stream = null;
                    OutputStream out_stream = null;
                    try {
                        // Passing true asks for a response, so `_invoke` returns the reply stream
                        // that holds the result.
                        out_stream = (OutputStream)this._request ("getDataSource", true);
                        out_stream.write_value (group, stringClass != null ? stringClass : (stringClass = loadClass ("java.lang.String")));
                        out_stream.write_value (locale, localeClass != null ? localeClass : (localeClass = loadClass ("java.util.Locale")));
                        in_stream = (InputStream)this._invoke (out_stream);
                        // A null reply value passes through as null.
                        return (com.torrovo.nxj.datasource.DataSourceDescriptor)in_stream.read_value (dataSourceDescriptorClass != null ? dataSourceDescriptorClass : (dataSourceDescriptorClass = loadClass ("com.torrovo.nxj.datasource.DataSourceDescriptor")));
                    } catch (ApplicationException rxe) {
                        // A user exception arrives as a reply whose first value is its repository
                        // id. Only the `ControlCenterException` id is read back as that type; any
                        // other id becomes `UnexpectedException`.
                        in_stream = (InputStream)rxe.getInputStream();
                        String id = in_stream.read_string();
                        if (id.equals ("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)in_stream.read_value (controlCenterExceptionClass != null ? controlCenterExceptionClass : (controlCenterExceptionClass = loadClass ("com.torrovo.nxj.controlcenter.ejb.ControlCenterException"))); }
                        else { throw new java.rmi.UnexpectedException (id); }
                    }catch (RemarshalException ree) { return getDataSource (group, locale); } finally { this._releaseReply (in_stream); }
                } catch (SystemException ex) { throw Util.mapSystemException (ex); }
            } else {
                // A null result means the servant cannot be used locally right now, and the call
                // starts over from the `isLocal` check.
                ServantObject so = _servant_preinvoke ("getDataSource", callbackClass != null ? callbackClass : (callbackClass = loadClass ("com.torrovo.nxj.controlcenter.data.ControlCenterPackage$Callback")));
                if (so == null) { return getDataSource (group, locale); }

                try {
                    java.lang.String group1;
                    java.util.Locale locale1;
                    Object[] _arguments = new Object [2];
                    _arguments [0] = group;
                    _arguments [1] = locale;
                    // The arguments are copied so the servant works on copies, as it would in a
                    // remote call.
                    _arguments = Util.copyObjects (_arguments, _orb());
                    group1 = (java.lang.String)_arguments [0];
                    locale1 = (java.util.Locale)_arguments [1];

                    com.torrovo.nxj.datasource.DataSourceDescriptor result = null;
                    result = ((com.torrovo.nxj.controlcenter.data.ControlCenterPackage.Callback)so.servant).getDataSource (group1, locale1);
                    return (com.torrovo.nxj.datasource.DataSourceDescriptor)Util.copyObject (result, _orb());
                } catch (Throwable ex1) {
                    // The exception is copied like the result. It is rethrown as
                    // `ControlCenterException` when it is one, and otherwise wrapped by
                    // `Util.wrapException`.
                    Throwable ex2 = (Throwable)Util.copyObject (ex1, _orb());
                    if (ex2 instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) { throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)ex2; }
                    else { throw Util.wrapException (ex2); }
                } finally { _servant_postinvoke (so); }
            }
        }catch (Throwable e) { throw rethrow (e); }
    }

}
