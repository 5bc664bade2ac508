package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

public class _ControlCenterEJB_Stub extends javax.rmi.CORBA.Stub
        implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB {

    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterMenu;
    static Class class$com$unify$nxj$controlcenter$data$TargetControlDescriptor;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException;

    public void updateControlCenterLocaleMap(String path, java.util.Locale locale, com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap oldMap, com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap newMap) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        if (Util.isLocal(this)) {
            // The local path asks the ORB for a servant object in the same process; the interface
            // class is looked up by name on first use and cached in the static field, so later
            // calls skip the lookup.
            ServantObject _so = _servant_preinvoke("updateControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant object means the ORB declined the local path, so the call is made
            // again through this method, which reaches the remote request path when the object is
            // no longer local.
            if (_so == null) {
                updateControlCenterLocaleMap(path, locale, oldMap, newMap);
                return;
            }
            try {
                Object[] _args = new Object[4];
                _args[0] = path;
                _args[1] = locale;
                _args[2] = oldMap;
                _args[3] = newMap;
                // Arguments are copied through the ORB before the local servant sees them, giving
                // the same by-value behavior a remote call would have. A servant that changes a
                // map therefore never changes the caller's objects. The four results come back in
                // argument order and are cast back to the parameter types.
                Object[] _ret = Util.copyObjects(_args, _orb());
                path = (String) _ret[0];
                locale = (java.util.Locale) _ret[1];
                oldMap = (com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap) _ret[2];
                newMap = (com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap) _ret[3];
                ((ControlCenterEJB) _so.servant).updateControlCenterLocaleMap(path, locale, oldMap, newMap);
                return;
            } catch (Throwable _t) {
                // The thrown value is copied too, so the caller never shares an exception object
                // with the servant. Only the declared checked exceptions are rethrown as they are;
                // anything else is wrapped by the ORB utility.
                _t = (Throwable) Util.copyObject(_t, _orb());
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) _t;
                throw Util.wrapException(_t);
            } finally {
                // Runs on both success and failure, so every successful preinvoke is matched by
                // exactly one postinvoke.
                _servant_postinvoke(_so);
            }
        }
        try {
            InputStream _in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream _out = null;
                // The true flag asks for a reply, so _invoke waits for the server and reports
                // application exceptions through ApplicationException.
                _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateControlCenterLocaleMap", true);
                // Values are written in parameter order with their declared types; the server
                // reads them back in the same order, so reordering these writes breaks the call.
                _out.write_value(path, class$java$lang$String != null? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(locale, class$java$util$Locale  != null? class$java$util$Locale  : (class$java$util$Locale  = class$("java.util.Locale")));
                _out.write_value(oldMap, class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
                _out.write_value(newMap, class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
                _invoke(_out);
                return;
            } catch (RemarshalException _rx) {
                // A remarshal request means the ORB wants the whole call sent again, for instance
                // to a forwarded target, so the method repeats itself with the original arguments.
                updateControlCenterLocaleMap(path, locale, oldMap, newMap);
            } catch (ApplicationException _ax) {
                _in = (org.omg.CORBA_2_3.portable.InputStream) _ax.getInputStream();
                // The reply begins with the repository id of the thrown exception, and that id
                // decides which class the rest of the stream is read as.
                String _id = _in.read_string();
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                    throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                    throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
                    throw (ControlCenterRereadAndVerifyException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                // An id that matches no declared exception still ends the call, reported as
                // UnexpectedException with the id as its message.
                throw new UnexpectedException(_id);
            } finally {
                // _in is still null unless an application exception was read, so the reply is
                // released only on that branch's stream and this is a no-op otherwise.
                _releaseReply(_in);
            }
        } catch (org.omg.CORBA.SystemException _ex) {
            // CORBA system failures are turned into the RemoteException subtypes that RMI callers
            // expect.
            throw Util.mapSystemException(_ex);
        }
    }

    /**
     * Same local and remote split as updateControlCenterLocaleMap, with seven arguments and two
     * more declared exceptions.
     */
    public void updateControlCenterMenu(String path, java.util.Locale locale, String lastSection, com.torrovo.nxj.controlcenter.data.ControlCenterMenu oldMenu, com.torrovo.nxj.controlcenter.data.ControlCenterMenu newMenu, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor oldDescriptor, com.torrovo.nxj.controlcenter.data.TargetControlDescriptor newDescriptor) throws java.rmi.RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException {
        if (Util.isLocal(this)) {
            // The operation name carries the mangled parameter types, so it must match the name
            // the servant side dispatches on exactly; changing the method's parameters means
            // changing this string and the one passed to the request below together.
            ServantObject _so = _servant_preinvoke("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if (_so == null) {
                updateControlCenterMenu(path, locale, lastSection, oldMenu, newMenu, oldDescriptor, newDescriptor);
                return;
            }
            try {
                Object[] _args = new Object[7];
                _args[0] = path;
                _args[1] = locale;
                _args[2] = lastSection;
                _args[3] = oldMenu;
                _args[4] = newMenu;
                _args[5] = oldDescriptor;
                _args[6] = newDescriptor;
                // Results come back in argument order, so indices 0 through 6 must stay aligned
                // with the array built above.
                Object[] _ret = Util.copyObjects(_args, _orb());
                path = (String) _ret[0];
                locale = (java.util.Locale) _ret[1];
                lastSection = (String) _ret[2];
                oldMenu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu) _ret[3];
                newMenu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu) _ret[4];
                oldDescriptor = (com.torrovo.nxj.controlcenter.data.TargetControlDescriptor) _ret[5];
                newDescriptor = (com.torrovo.nxj.controlcenter.data.TargetControlDescriptor) _ret[6];
                ((ControlCenterEJB) _so.servant).updateControlCenterMenu(path, locale, lastSection, oldMenu, newMenu, oldDescriptor, newDescriptor);
                return;
            } catch (Throwable _t) {
                // The copied exception is checked against all five declared types before falling
                // back to wrapping.
                _t = (Throwable) Util.copyObject(_t, _orb());
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException) _t;
                if (_t instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException)
                    throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException) _t;
                throw Util.wrapException(_t);
            } finally {
                _servant_postinvoke(_so);
            }
        }
        try {
            InputStream _in = null;
            try {
                org.omg.CORBA_2_3.portable.OutputStream _out = null;
                // This name has to match the one used for the local preinvoke above.
                _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", true);
                _out.write_value(path, class$java$lang$String != null? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(locale, class$java$util$Locale  != null? class$java$util$Locale  : (class$java$util$Locale  = class$("java.util.Locale")));
                // lastSection uses the same String type as path, so both go out in the same value
                // encoding.
                _out.write_value(lastSection, class$java$lang$String != null? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _out.write_value(oldMenu, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                _out.write_value(newMenu, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                _out.write_value(oldDescriptor, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                _out.write_value(newDescriptor, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                _invoke(_out);
                return;
            } catch (RemarshalException _rx) {
                updateControlCenterMenu(path, locale, lastSection, oldMenu, newMenu, oldDescriptor, newDescriptor);
            } catch (ApplicationException _ax) {
                _in = (org.omg.CORBA_2_3.portable.InputStream) _ax.getInputStream();
                String _id = _in.read_string();
                // Each repository id is matched to exactly one declared exception class; an id
                // added on the server needs its own branch here, or callers get
                // UnexpectedException instead.
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                    throw (ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                    throw (ControlCenterResourceNotFoundException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                    throw (ControlCenterLockTimeoutException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0"))
                    throw (ControlCenterResourceInUseException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")));
                if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
                    throw (ControlCenterRereadAndVerifyException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                // Unknown ids end up here just as in the other method.
                throw new UnexpectedException(_id);
            } finally {
                // Released only when the application exception branch opened a reply stream.
                _releaseReply(_in);
            }
        } catch (org.omg.CORBA.SystemException _ex) {
            // Same mapping of CORBA system failures to RemoteException as above.
            throw Util.mapSystemException(_ex);
        }
    }
}
