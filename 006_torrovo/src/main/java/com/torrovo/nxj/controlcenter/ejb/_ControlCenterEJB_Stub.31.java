package com.torrovo.nxj.controlcenter.ejb;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Locale;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for ControlCenterEJB. Each method takes one of two paths: a direct call on
 * a co-located servant, or a marshalled CORBA request sent through the ORB.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB
{
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException;
    
    @Override
    public void saveApplicationSecurityMap(String s, String s2, Locale locale) throws ControlCenterException, RemoteException {
        try {
            if (Util.isLocal((Stub)this)) {
                // The interface class is looked up by name on first use and then cached in a
                // static field. A race between threads can only store the same Class twice.
                ServantObject servant_preinvoke = this._servant_preinvoke("saveApplicationSecurityMap", (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means the ORB will not allow a local call for this method. The
                // method calls itself again so that isLocal is checked anew and the remote path
                // can be taken.
                if (servant_preinvoke == null) {
                    saveApplicationSecurityMap(s, s2, locale);
                    return;
                }
                try {
                    // The arguments are copied through the ORB so the servant gets pass-by-value
                    // behaviour, as it would over the wire. Without the copy, changes the servant
                    // makes to a mutable argument would be visible to the caller. The array order
                    // must match the casts below.
                    Object[] copyObjects = Util.copyObjects(new Object[] { s, s2, locale }, this._orb());
                    String s3 = (String)copyObjects[0];
                    final String s4 = (String)copyObjects[1];
                    final Locale locale2 = (Locale)copyObjects[2];
                    ((ControlCenterEJB)servant_preinvoke.servant).saveApplicationSecurityMap(s3, s4, locale2);
                    return;
                }
                catch (Throwable t) {
                    // The exception is copied as well, so the caller never holds the servant's own
                    // instance.
                    final Throwable copyObject = (Throwable)Util.copyObject((Object)t, this._orb());
                    // Only the declared application exception is rethrown as itself. Any other
                    // throwable is wrapped by Util.wrapException.
                    if (copyObject instanceof ControlCenterException) {
                        throw (ControlCenterException)copyObject;
                    }
                    throw Util.wrapException(copyObject);
                }
                finally {
                    // Runs on every outcome, including an exception, so the servant obtained by
                    // _servant_preinvoke is always released.
                    this._servant_postinvoke(servant_preinvoke);
                }
            }
            else {
                try {
                    InputStream inputStream = null;
                    try {
                        // The operation name must match the name the server skeleton dispatches
                        // on. The boolean asks for a reply, so failures come back to this call.
                        final OutputStream request = (OutputStream)this._request("saveApplicationSecurityMap", true);
                        // Arguments are written in declaration order: the two strings, then the
                        // locale. The server reads them in that same order, so this order must not
                        // change.
                        request.write_value(s, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(s2, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(locale, (_ControlCenterEJB_Stub.class$java$util$Locale != null) ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        this._invoke(request);
                        return;
                    }
                    catch (ApplicationException ex) {
                        // An application exception carries a repository id followed by the
                        // marshalled exception. The id has to be read first.
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        // The id is the IDL form of the exception name, ending in Ex rather than
                        // Exception. It must be the same string the server writes.
                        if (read_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)inputStream.read_value((_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        // Any repository id other than the expected one has no matching declared
                        // exception. It reaches the caller as an UnexpectedException that carries
                        // the id.
                        throw new UnexpectedException(read_string);
                    }
                    catch (RemarshalException ex3) {
                        // the ORB asked for the request to be sent again
                        saveApplicationSecurityMap(s, s2, locale);
                        return;
                    }
                    finally {
                        // The stream is still null on a normal return or a remarshal. It is set
                        // only when an application exception reply was read.
                        this._releaseReply(inputStream);
                    }
                }
                catch (SystemException ex2) {
                    // CORBA system exceptions are turned into their RemoteException equivalents,
                    // so callers only see the RMI exception types.
                    throw Util.mapSystemException(ex2);
                }
            }
        }
        catch (Throwable undeclared$) {
            // rethrows the throwable unchanged
            throw rethrow$(undeclared$);
        }
    }
    
    @Override
    public void setAdminPW(String s, String s2, Locale locale) throws ControlCenterException, RemoteException {
        try {
            if (Util.isLocal((Stub)this)) {
                // Same local or remote dispatch as saveApplicationSecurityMap, with the same
                // copying and exception rules.
                ServantObject servant_preinvoke = this._servant_preinvoke("setAdminPW", (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (servant_preinvoke == null) {
                    setAdminPW(s, s2, locale);
                    return;
                }
                try {
                    // The password arguments are copied before the servant sees them, so the
                    // caller's objects are never shared with the servant.
                    Object[] copyObjects = Util.copyObjects(new Object[] { s, s2, locale }, this._orb());
                    String s3 = (String)copyObjects[0];
                    final String s4 = (String)copyObjects[1];
                    final Locale locale2 = (Locale)copyObjects[2];
                    ((ControlCenterEJB)servant_preinvoke.servant).setAdminPW(s3, s4, locale2);
                    return;
                }
                catch (Throwable t) {
                    final Throwable copyObject = (Throwable)Util.copyObject((Object)t, this._orb());
                    if (copyObject instanceof ControlCenterException) {
                        throw (ControlCenterException)copyObject;
                    }
                    throw Util.wrapException(copyObject);
                }
                finally {
                    this._servant_postinvoke(servant_preinvoke);
                }
            }
            else {
                try {
                    InputStream inputStream = null;
                    try {
                        // setAdminPW sends its arguments as ordinary request values, in the order
                        // of the parameter list.
                        final OutputStream request = (OutputStream)this._request("setAdminPW", true);
                        request.write_value(s, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(s2, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(locale, (_ControlCenterEJB_Stub.class$java$util$Locale != null) ? _ControlCenterEJB_Stub.class$java$util$Locale : (_ControlCenterEJB_Stub.class$java$util$Locale = class$("java.util.Locale")));
                        this._invoke(request);
                        return;
                    }
                    catch (ApplicationException ex) {
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        if (read_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)inputStream.read_value((_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(read_string);
                    }
                    catch (RemarshalException ex3) {
                        // the ORB asked for the request to be sent again
                        setAdminPW(s, s2, locale);
                        return;
                    }
                    finally {
                        this._releaseReply(inputStream);
                    }
                }
                catch (SystemException ex2) {
                    throw Util.mapSystemException(ex2);
                }
            }
        }
        catch (Throwable undeclared$) {
            // rethrows the throwable unchanged
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * Unlike the methods above, the local path here passes the arguments to the servant without
     * copying them through the ORB.
     */
    public void setSSOCookie(final String s, final String s2) throws RemoteException, ControlCenterException {
        try {
            if (Util.isLocal((Stub)this)) {
                // On the local path only ControlCenterException is rethrown as itself. Everything
                // else is wrapped.
                ServantObject servant_preinvoke = this._servant_preinvoke("setSSOCookie", (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (servant_preinvoke == null) {
                    setSSOCookie(s, s2);
                    return;
                }
                try {
                    ((ControlCenterEJB)servant_preinvoke.servant).setSSOCookie(s, s2);
                    return;
                }
                catch (Throwable t) {
                    final Throwable copyObject = (Throwable)Util.copyObject((Object)t, this._orb());
                    if (copyObject instanceof ControlCenterException) {
                        throw (ControlCenterException)copyObject;
                    }
                    throw Util.wrapException(copyObject);
                }
                finally {
                    this._servant_postinvoke(servant_preinvoke);
                }
            }
            else {
                try {
                    InputStream inputStream = null;
                    try {
                        // Two string values are written and no locale, so the server side must
                        // expect exactly two values for this operation.
                        final OutputStream request = (OutputStream)this._request("setSSOCookie", true);
                        request.write_value(s, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        request.write_value(s2, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        this._invoke(request);
                        return;
                    }
                    catch (ApplicationException ex) {
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        if (read_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (ControlCenterException)inputStream.read_value((_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(read_string);
                    }
                    catch (RemarshalException ex3) {
                        // the ORB asked for the request to be sent again
                        setSSOCookie(s, s2);
                        return;
                    }
                    finally {
                        this._releaseReply(inputStream);
                    }
                }
                catch (SystemException ex2) {
                    throw Util.mapSystemException(ex2);
                }
            }
        }
        catch (Throwable undeclared$) {
            // rethrows the throwable unchanged
            throw rethrow$(undeclared$);
        }
    }
    
    /**
     * This method declares ControlCenterInvalidSessionException rather than
     * ControlCenterException, and both dispatch paths test for that type.
     */
    public void unregisterControlCenterHttpSession(final String s) throws RemoteException, ControlCenterInvalidSessionException {
        try {
            if (Util.isLocal((Stub)this)) {
                ServantObject servant_preinvoke = this._servant_preinvoke("unregisterControlCenterHttpSession", (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (servant_preinvoke == null) {
                    unregisterControlCenterHttpSession(s);
                    return;
                }
                try {
                    ((ControlCenterEJB)servant_preinvoke.servant).unregisterControlCenterHttpSession(s);
                    return;
                }
                catch (Throwable t) {
                    final Throwable copyObject = (Throwable)Util.copyObject((Object)t, this._orb());
                    // Only the invalid-session exception is passed through as itself. A
                    // ControlCenterException thrown here would be wrapped instead.
                    if (copyObject instanceof ControlCenterInvalidSessionException) {
                        throw (ControlCenterInvalidSessionException)copyObject;
                    }
                    throw Util.wrapException(copyObject);
                }
                finally {
                    this._servant_postinvoke(servant_preinvoke);
                }
            }
            else {
                try {
                    InputStream inputStream = null;
                    try {
                        final OutputStream request = (OutputStream)this._request("unregisterControlCenterHttpSession", true);
                        request.write_value(s, (_ControlCenterEJB_Stub.class$java$lang$String != null) ? _ControlCenterEJB_Stub.class$java$lang$String : (_ControlCenterEJB_Stub.class$java$lang$String = class$("java.lang.String")));
                        this._invoke(request);
                        return;
                    }
                    catch (ApplicationException ex) {
                        inputStream = (InputStream)ex.getInputStream();
                        final String read_string = inputStream.read_string();
                        // This repository id differs from the one the other methods use. Both
                        // strings must be changed together with the server if the exception is
                        // ever renamed.
                        if (read_string.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterInvalidSessionEx:1.0")) {
                            throw (ControlCenterInvalidSessionException)inputStream.read_value((_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException != null) ? _ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException : (_ControlCenterEJB_Stub.class$com$unify$nxj$controlcenter$ejb$ControlCenterInvalidSessionException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterInvalidSessionException")));
                        }
                        throw new UnexpectedException(read_string);
                    }
                    catch (RemarshalException ex3) {
                        // the ORB asked for the request to be sent again
                        unregisterControlCenterHttpSession(s);
                        return;
                    }
                    finally {
                        this._releaseReply(inputStream);
                    }
                }
                catch (SystemException ex2) {
                    throw Util.mapSystemException(ex2);
                }
            }
        }
        catch (Throwable undeclared$) {
            // rethrows the throwable unchanged
            throw rethrow$(undeclared$);
        }
    }
}
