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

/**
 * This is the client-side stub for ControlCenterEJBRemote. Each method either marshals the call
 * through the ORB or, when the servant is local, calls it directly and copies the values across.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
    /**
     * These Class objects are cached and filled on first use. Two threads may both look one up,
     * which only repeats the same lookup.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class array$Ljava$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;

    @Override
    public String[] validateRuleFieldValues(final String ruleName, final String uuid, final String ruleValue, final String empties) throws RemoteException, ControlCenterException {
        if (!Util.isLocal(this)) {
            try {
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    // The operation name carries the parameter types so that the two overloads
                    // stay apart on the wire; they differ only in the last type, and the name must
                    // match the one the receiving side expects.
                    outputStream = (OutputStream)((ObjectImpl)this)._request("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", true);
                    outputStream.write_value(ruleName, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(uuid, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(ruleValue, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(empties, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    // The call blocks until a reply arrives. A declared exception arrives as
                    // ApplicationException, and a request to resend arrives as RemarshalException.
                    inputStream = (InputStream)((ObjectImpl)this)._invoke(outputStream);
                    // The reply is read as a String array. It is read before the finally block
                    // releases the reply stream.
                    return (String[])inputStream.read_value((_ControlCenterEJBRemote_Stub.array$Ljava$lang$String != null) ? _ControlCenterEJBRemote_Stub.array$Ljava$lang$String : (_ControlCenterEJBRemote_Stub.array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                }
                catch (ApplicationException ex) {
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    // The reply starts with a repository id. Only this id is read back as a
                    // ControlCenterException; any other id becomes an UnexpectedException that
                    // carries the id as its message.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)inputStream.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(id);
                }
                catch (RemarshalException ex2) {
                    // the ORB asks for the request to be sent again
                    return this.validateRuleFieldValues(ruleName, uuid, ruleValue, empties);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            catch (SystemException ex3) {
                // A CORBA system failure reaches the caller as a RemoteException, which is the
                // type the interface declares.
                throw Util.mapSystemException(ex3);
            }
        }
        // co-located servant: call it directly on copies of the values
        final ServantObject preinvoke = ((ObjectImpl)this)._servant_preinvoke("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue", (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // A null ServantObject means the servant could not be used locally for this call, so the
        // method runs again and takes the path isLocal picks on that pass.
        if (preinvoke == null) {
            return this.validateRuleFieldValues(ruleName, uuid, ruleValue, empties);
        }
        try {
            // Only the result is copied here; the four String arguments go to the servant as they
            // are, unlike the Locale overload.
            return (String[])Util.copyObject(((ControlCenterEJB)preinvoke.servant).validateRuleFieldValues(ruleName, uuid, ruleValue, empties), ((ObjectImpl)this)._orb());
        }
        catch (Throwable t) {
            // The throwable is copied before it leaves, so the caller never holds the servant's
            // own instance. Only ControlCenterException is rethrown as it is, and anything else is
            // wrapped for the caller.
            final Throwable t2 = (Throwable)Util.copyObject(t, ((ObjectImpl)this)._orb());
            if (t2 instanceof ControlCenterException) {
                throw (ControlCenterException)t2;
            }
            throw Util.wrapException(t2);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(preinvoke);
        }
    }
    
    @Override
    public String[] validateRuleFieldValues(final String ruleName, final String uuid, final String ruleValue, final Locale currentLocale) throws RemoteException, ControlCenterException {
        if (!Util.isLocal(this)) {
            try {
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    // This name differs from the other overload's name only in the last parameter
                    // type, java_util_Locale.
                    outputStream = (OutputStream)((ObjectImpl)this)._request("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Locale", true);
                    outputStream.write_value(ruleName, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(uuid, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(ruleValue, (_ControlCenterEJBRemote_Stub.class$java$lang$String != null) ? _ControlCenterEJBRemote_Stub.class$java$lang$String : (_ControlCenterEJBRemote_Stub.class$java$lang$String = class$("java.lang.String")));
                    outputStream.write_value(currentLocale, (_ControlCenterEJBRemote_Stub.class$java$util$Locale != null) ? _ControlCenterEJBRemote_Stub.class$java$util$Locale : (_ControlCenterEJBRemote_Stub.class$java$util$Locale = class$("java.util.Locale")));
                    inputStream = (InputStream)((ObjectImpl)this)._invoke(outputStream);
                    return (String[])inputStream.read_value((_ControlCenterEJBRemote_Stub.array$Ljava$lang$String != null) ? _ControlCenterEJBRemote_Stub.array$Ljava$lang$String : (_ControlCenterEJBRemote_Stub.array$Ljava$lang$String = class$("[Ljava.lang.String;")));
                }
                catch (ApplicationException ex) {
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    // The same repository id check as in the other overload; any other id becomes
                    // an UnexpectedException.
                    if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException)inputStream.read_value((_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    }
                    throw new UnexpectedException(id);
                }
                catch (RemarshalException ex2) {
                    // the ORB asks for the request to be sent again
                    return this.validateRuleFieldValues(ruleName, uuid, ruleValue, currentLocale);
                }
                finally {
                    ((ObjectImpl)this)._releaseReply(inputStream);
                }
            }
            catch (SystemException ex3) {
                // A CORBA system failure is turned into a RemoteException here too.
                throw Util.mapSystemException(ex3);
            }
        }
        // co-located servant: call it directly on copies of the values
        final ServantObject preinvoke = ((ObjectImpl)this)._servant_preinvoke("validateRuleFieldValues__CORBA_WStringValue__CORBA_WStringValue__CORBA_WStringValue__java_util_Locale", (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJBRemote_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
        // A null ServantObject means the servant could not be used locally for this call, so the
        // method runs again and takes the path isLocal picks on that pass.
        if (preinvoke == null) {
            return this.validateRuleFieldValues(ruleName, uuid, ruleValue, currentLocale);
        }
        try {
            // All arguments are copied in one call, so the servant cannot change the caller's
            // Locale and copies that share objects keep sharing them.
            final Object[] copyObjects = Util.copyObjects(new Object[] { ruleName, uuid, ruleValue, currentLocale }, ((ObjectImpl)this)._orb());
            final String s = (String)copyObjects[0];
            final String s2 = (String)copyObjects[1];
            final String s3 = (String)copyObjects[2];
            final Locale locale = (Locale)copyObjects[3];
            return (String[])Util.copyObject(((ControlCenterEJB)preinvoke.servant).validateRuleFieldValues(s, s2, s3, locale), ((ObjectImpl)this)._orb());
        }
        catch (Throwable t) {
            // The throwable is copied as in the other overload; only ControlCenterException passes
            // through unwrapped.
            final Throwable t2 = (Throwable)Util.copyObject(t, ((ObjectImpl)this)._orb());
            if (t2 instanceof ControlCenterException) {
                throw (ControlCenterException)t2;
            }
            throw Util.wrapException(t2);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(preinvoke);
        }
    }

    // throws any throwable unchanged, without the compiler requiring it to be declared
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked and T is erased, so no ClassCastException occurs and the throwable
        // leaves unchanged.
        throw (T) thrown;
    }
}
