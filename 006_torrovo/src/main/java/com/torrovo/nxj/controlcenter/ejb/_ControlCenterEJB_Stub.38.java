package com.torrovo.nxj.controlcenter.ejb;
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

public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB {
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class array$Ljava$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

    public String[] validateRuleFieldValues(String locationCodes, String beamCodes, String ruleGroupIds, String systemIds) throws RemoteException, ControlCenterException {
        if (!Util.isLocal(this)) {
            try {
                InputStream inputStream = null;
                try {
                    // The operation name carries the parameter types so the two
                    // validateRuleFieldValues overloads stay apart on the wire. It must match the
                    // name the server side dispatches on. The true flag asks for a reply.
                    OutputStream outputStream = (OutputStream)this._request("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", true);
                    // Arguments are written in declaration order, and the receiver reads them back
                    // in that same order, so the four writes must not be reordered.
                    outputStream.write_value(locationCodes, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(beamCodes, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(ruleGroupIds, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(systemIds, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    inputStream = (InputStream)this._invoke(outputStream);
                    String[] _result = (String[])inputStream.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = _ControlCenterEJB_Stub.class$("[Ljava.lang.String;")));
                    return _result;
                }
                catch (ApplicationException _ax) {
                    inputStream = (InputStream)_ax.getInputStream();
                    String _id = inputStream.read_string();
                    // Only this repository id is turned back into a ControlCenterException. Any
                    // other application exception id surfaces as an UnexpectedException carrying
                    // the id.
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rx) {
                    // the request has to be sent again
                    String[] stringArray = this.validateRuleFieldValues(locationCodes, beamCodes, ruleGroupIds, systemIds);
                    return stringArray;
                }
                finally {
                    // This runs on success, on exception and on retry alike, so the reply stream
                    // is always handed back.
                    this._releaseReply(inputStream);
                }
            }
            catch (SystemException ex) {
                // CORBA system exceptions never escape raw. They are mapped to the RemoteException
                // family the interface declares.
                throw Util.mapSystemException(ex);
            }
        }
        // Local path: the servant lives in this ORB, so the call skips marshalling.
        ServantObject _so = this._servant_preinvoke("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // A null ServantObject means local dispatch is refused for this call, and calling the
        // method again goes back through the isLocal check.
        if (_so == null) {
            return this.validateRuleFieldValues(locationCodes, beamCodes, ruleGroupIds, systemIds);
        }
        try {
            // The arguments go in uncopied here because all four are immutable Strings. The
            // returned array is copied so the caller never shares an array with the servant.
            String[] _result = (String[])Util.copyObject(((ControlCenterEJB)_so.servant).validateRuleFieldValues(locationCodes, beamCodes, ruleGroupIds, systemIds), this._orb());
            String[] stringArray = _result;
            return stringArray;
        }
        catch (Throwable ex) {
            // The exception is copied like a return value. Only the declared
            // ControlCenterException is rethrown as is, and everything else is wrapped by
            // Util.wrapException.
            Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
            if (exCopy instanceof ControlCenterException) {
                throw (ControlCenterException)exCopy;
            }
            throw Util.wrapException(exCopy);
        }
        finally {
            // This must pair with _servant_preinvoke on every exit, including exceptions.
            this._servant_postinvoke(_so);
        }
    }

    public String[] validateRuleFieldValues(String locationCodes, String beamCodes, String ruleGroupIds, Locale locale) throws RemoteException, ControlCenterException {
        if (!Util.isLocal(this)) {
            try {
                InputStream inputStream = null;
                try {
                    // This name differs from the four-String overload only in its last type,
                    // java_util_Locale.
                    OutputStream outputStream = (OutputStream)this._request("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Locale", true);
                    outputStream.write_value(locationCodes, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(beamCodes, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    outputStream.write_value(ruleGroupIds, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _ControlCenterEJB_Stub.class$("java.lang.String")));
                    // The Locale is written as a value type, so the server receives its own copy.
                    outputStream.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = _ControlCenterEJB_Stub.class$("java.util.Locale")));
                    inputStream = (InputStream)this._invoke(outputStream);
                    String[] _result = (String[])inputStream.read_value(array$Ljava$lang$String != null ? array$Ljava$lang$String : (array$Ljava$lang$String = _ControlCenterEJB_Stub.class$("[Ljava.lang.String;")));
                    return _result;
                }
                catch (ApplicationException _ax) {
                    inputStream = (InputStream)_ax.getInputStream();
                    String _id = inputStream.read_string();
                    if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)inputStream.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(_id);
                }
                catch (RemarshalException _rx) {
                    // the request has to be sent again
                    String[] stringArray = this.validateRuleFieldValues(locationCodes, beamCodes, ruleGroupIds, locale);
                    return stringArray;
                }
                finally {
                    this._releaseReply(inputStream);
                }
            }
            catch (SystemException ex) {
                throw Util.mapSystemException(ex);
            }
        }
        ServantObject _so = this._servant_preinvoke("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = _ControlCenterEJB_Stub.class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        if (_so == null) {
            return this.validateRuleFieldValues(locationCodes, beamCodes, ruleGroupIds, locale);
        }
        try {
            // Unlike the four-String overload, a Locale is here, so all arguments are copied in
            // one copyObjects call before reaching the servant. Copying them together keeps any
            // sharing between arguments intact in the copies.
            Object[] _copies = Util.copyObjects(new Object[]{locationCodes, beamCodes, ruleGroupIds, locale}, this._orb());
            String _arg0_copy = (String)_copies[0];
            String _arg1_copy = (String)_copies[1];
            String _arg2_copy = (String)_copies[2];
            Locale _arg3_copy = (Locale)_copies[3];
            // Only the copies reach the servant, and the result array is copied back before it is
            // returned.
            String[] _result = (String[])Util.copyObject(((ControlCenterEJB)_so.servant).validateRuleFieldValues(_arg0_copy, _arg1_copy, _arg2_copy, _arg3_copy), this._orb());
            String[] stringArray = _result;
            return stringArray;
        }
        catch (Throwable ex) {
            // As in the other overload, only ControlCenterException passes through unwrapped.
            Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
            if (exCopy instanceof ControlCenterException) {
                throw (ControlCenterException)exCopy;
            }
            throw Util.wrapException(exCopy);
        }
        finally {
            this._servant_postinvoke(_so);
        }
    }

    // Rethrows any throwable without it having to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Because of erasure, the cast to T is never checked at run time. The throwable leaves
        // unchanged, and callers can throw checked exceptions without declaring them. The declared
        // RuntimeException return is never produced.
        throw (T) thrown;
    }
}
