package com.torrovo.nxj.controlcenter.ejb;

import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * RMI-IIOP client stub for ControlCenterEJBRemote. Each method has two paths. When the target
 * lives in this ORB, it calls the servant directly. Otherwise it marshals a GIOP request. The
 * operation name strings must match the server tie exactly, or the call fails.
 */
public class _ControlCenterEJBRemote_Stub extends javax.rmi.CORBA.Stub implements com.torrovo.nxj.controlcenter.ejb.ControlCenterEJBRemote {

    /**
     * These class literals are looked up lazily by name through class$ and cached on first use.
     * Concurrent first calls may resolve the same class twice, which is harmless because the
     * result is identical.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef;

    /**
     * Read-only attribute accessor, so the operation name follows the IDL getter form
     * "_get_remoteUser" rather than the Java method name.
     */
    public String getRemoteUser() throws java.rmi.RemoteException  {
        try {
            if (Util.isLocal(this)) {
                ServantObject so = _servant_preinvoke("_get_remoteUser", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                // A null servant means the local call cannot proceed here, for example because of
                // a policy or type mismatch. Re-entering the method makes Util.isLocal decide
                // again, so the call may take the remote path instead.
                if (so == null) return this.getRemoteUser();
                try {
                    ControlCenterEJB servant = (ControlCenterEJB)so.servant;
                    return servant.getRemoteUser();
                } catch (Throwable ex) {
                    // The exception is copied before it is rethrown. This keeps local calls with
                    // pass-by-value semantics, so the caller never shares the servant's exception
                    // object.
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    throw Util.wrapException(exCopy);
                } finally {
                    // Must run on every local call, including failures, to balance
                    // _servant_preinvoke.
                    _servant_postinvoke(so);
                }
            } else {
                try {
                    InputStream _in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_get_remoteUser",true);
                        _in = (InputStream)_invoke(_out);
                        // The String is read as a value type, so a null return survives the round
                        // trip.
                        String $result = (String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        return $result;
                    } catch (ApplicationException _ax) {
                        _in = (InputStream)_ax.getInputStream();
                        String _id = _in.read_string();
                        // This operation declares no application exceptions, so any repository id
                        // arriving here is unknown and is reported as UnexpectedException carrying
                        // that id.
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        // The ORB asked for the request to be sent again, for example after a
                        // location forward. Recursing rebuilds the request from scratch; a fresh
                        // request is needed because the old one cannot be reused.
                        return this.getRemoteUser();
                    } finally {
                        // Runs on success, failure and remarshal alike. _in stays null if _invoke
                        // never returned, and the reply is released either way.
                        _releaseReply(_in);
                    }
                } catch (SystemException ex) {
                    // Converts CORBA system exceptions into the matching RemoteException
                    // subclasses that RMI callers expect.
                    throw Util.mapSystemException(ex);
                }
            }
        } catch (Throwable undeclared$) {
            // Hands anything not declared by the method to rethrow$, which is defined outside this
            // class.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Overloaded on the wire. The mangled name carries both parameter types, which keeps it
     * distinct from the Locale overload below.
     */
    public com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] getRuleFieldDefs(String freeText_1, String additionalFilter_2) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException  {
        try {
            if (Util.isLocal(this)) {
                ServantObject so = _servant_preinvoke("getRuleFieldDefs__CORBA_WStringValue__CORBA_WStringValue", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) return this.getRuleFieldDefs(freeText_1,additionalFilter_2);
                try {
                    ControlCenterEJB servant = (ControlCenterEJB)so.servant;
                    // The arguments are immutable Strings and are not copied, but the returned
                    // array is copied. This stops the caller from mutating the servant's array.
                    com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] $result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[]) Util.copyObject(servant.getRuleFieldDefs(freeText_1,additionalFilter_2), _orb());
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    // Only the declared checked exception is rethrown as itself. Every other
                    // Throwable is wrapped by Util.wrapException.
                    if (exCopy instanceof ControlCenterException) {
                        throw (ControlCenterException)exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
            } else {
                try {
                    InputStream _in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getRuleFieldDefs__CORBA_WStringValue__CORBA_WStringValue",true);
                        // Arguments are written in declaration order, and the server reads them in
                        // that same order. Reordering these writes breaks the call.
                        _out.write_value(freeText_1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(additionalFilter_2,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _in = (InputStream)_invoke(_out);
                        // The reply is read as a value of array type, so null or zero-length
                        // arrays come back as sent.
                        com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] $result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[])_in.read_value(array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef != null ? array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef : (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef = class$("[Lcom.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;")));
                        return $result;
                    } catch (ApplicationException _ax) {
                        _in = (InputStream)_ax.getInputStream();
                        String _id = _in.read_string();
                        // The id must match the repository id the server writes for
                        // ControlCenterException. Any other id falls through to
                        // UnexpectedException.
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        return this.getRuleFieldDefs(freeText_1,additionalFilter_2);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] getRuleFieldDefs(String RFDFullName_1, java.util.Locale locale_2) throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException  {
        try {
            if (Util.isLocal(this)) {
                ServantObject so = _servant_preinvoke("getRuleFieldDefs__CORBA_WStringValue__java_util_Locale", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) return this.getRuleFieldDefs(RFDFullName_1,locale_2);
                try {
                    // Locale is mutable-by-reference from the stub's view, so both arguments are
                    // copied together. copyObjects keeps sharing between them consistent. The
                    // locals are then replaced so the servant sees only the copies.
                    Object copies[] = Util.copyObjects(new Object[] { RFDFullName_1, locale_2 }, _orb());
                    RFDFullName_1 = (String) copies[0];
                    locale_2 = (java.util.Locale) copies[1];
                    ControlCenterEJB servant = (ControlCenterEJB)so.servant;
                    com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] $result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[]) Util.copyObject(servant.getRuleFieldDefs(RFDFullName_1,locale_2), _orb());
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof ControlCenterException) {
                        throw (ControlCenterException)exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
            } else {
                try {
                    InputStream _in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getRuleFieldDefs__CORBA_WStringValue__java_util_Locale",true);
                        _out.write_value(RFDFullName_1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(locale_2,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        _in = (InputStream)_invoke(_out);
                        com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[] $result = (com.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef[])_in.read_value(array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef != null ? array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef : (array$Lcom$unify$nxj$controlcenter$pub$NXJRuleFieldDef = class$("[Lcom.torrovo.nxj.controlcenter.pub.NXJRuleFieldDef;")));
                        return $result;
                    } catch (ApplicationException _ax) {
                        _in = (InputStream)_ax.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        return this.getRuleFieldDefs(RFDFullName_1,locale_2);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Credentials travel as plain value-type Strings in the request body, in the order userid,
     * password, locale.
     */
    public String getSecurityXmlLocation(String userid_1, String password_2, java.util.Locale locale_3) throws com.torrovo.nxj.controlcenter.ejb.ControlCenterException, java.rmi.RemoteException  {
        try {
            if (Util.isLocal(this)) {
                ServantObject so = _servant_preinvoke("getSecurityXmlLocation", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) return this.getSecurityXmlLocation(userid_1,password_2,locale_3);
                try {
                    Object copies[] = Util.copyObjects(new Object[] { userid_1, password_2, locale_3 }, _orb());
                    userid_1 = (String) copies[0];
                    password_2 = (String) copies[1];
                    locale_3 = (java.util.Locale) copies[2];
                    ControlCenterEJB servant = (ControlCenterEJB)so.servant;
                    // The String result is returned without copying, because Strings are
                    // immutable.
                    String $result = servant.getSecurityXmlLocation(userid_1,password_2,locale_3);
                    return $result;
                } catch (Throwable ex) {
                    Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                    if (exCopy instanceof ControlCenterException) {
                        throw (ControlCenterException)exCopy;
                    } else {
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
            } else {
                try {
                    InputStream _in = null;
                    try {
                        org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getSecurityXmlLocation",true);
                        _out.write_value(userid_1,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(password_2,class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(locale_3,class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        _in = (InputStream)_invoke(_out);
                        String $result = (String)_in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        return $result;
                    } catch (ApplicationException _ax) {
                        _in = (InputStream)_ax.getInputStream();
                        String _id = _in.read_string();
                        if (_id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) _in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new UnexpectedException(_id);
                    } catch (RemarshalException _rx) {
                        return this.getSecurityXmlLocation(userid_1,password_2,locale_3);
                    } finally {
                        _releaseReply(_in);
                    }
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
