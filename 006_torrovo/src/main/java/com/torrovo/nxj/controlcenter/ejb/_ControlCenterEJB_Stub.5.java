package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.datasource.DataSourceDescriptor;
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
    /**
     * These static fields lazily cache Class objects for the types marshalled or checked below.
     * Each one starts null and is filled on first use.
     */
    static Class class$java$util$Locale;
    static Class class$java$lang$String;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException;
    static Class class$com$unify$nxj$datasource$DataSourceDescriptor;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException;
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException;
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterMenu;

    /**
     * This method creates a menu through the remote bean. A colocated servant is called directly
     * with copied arguments. Otherwise the arguments are marshalled over IIOP.
     */
    public void createControlCenterMenu(String namepath, java.util.Locale locale, String parentNamepath, String title, ControlCenterMenu menu)
        throws RemoteException, ControlCenterException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException {
            if (Util.isLocal(this)) {
                // The operation name is the overloaded, mangled form. It must match the name the
                // server-side tie dispatches on exactly. Changing the parameter list changes this
                // string.
                ServantObject so = this._servant_preinvoke("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? 
                            (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
                // No local servant is available (for example, the object is no longer colocated),
                // so the method calls itself again. The next isLocal test then decides whether to
                // go remote.
                if (so == null) {
                    createControlCenterMenu(namepath, locale, parentNamepath, title, menu);
                    return;
                }
                try {
                    // Arguments are copied through the ORB so the local servant sees call-by-value
                    // semantics, as a remote call would. Changes the servant makes to its copies
                    // never reach the caller's objects.
                    Object copies[] = Util.copyObjects(new Object[] { namepath, locale, parentNamepath, title, menu }, this._orb());
                    String namepath_copy= (String)copies[0];
java.util.Locale locale_copy= (java.util.Locale)copies[1];
                    String parentNamepath_copy= (String)copies[2];
                    String title_copy= (String)copies[3];
                    ControlCenterMenu menu_copy= (ControlCenterMenu)copies[4];
                    ((ControlCenterEJB)so.servant).createControlCenterMenu(namepath_copy, locale_copy, parentNamepath_copy, title_copy, menu_copy);
                } catch (Throwable ex) {
                    // The exception is copied for the same reason, so the caller never shares
                    // state with the servant. The checks below rethrow only the declared exception
                    // types, tried in the order written. If one of these types extends another,
                    // the first matching check wins.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException)exCopy;
                    // Any other throwable, including runtime errors from the servant, goes through
                    // wrapException, so the caller sees it in its remote form rather than as the
                    // raw servant exception.
                    throw Util.wrapException(exCopy);
                } finally {
                    // The postinvoke call must pair with every successful preinvoke, even when the
                    // servant throws. That is why it sits in finally.
                    this._servant_postinvoke(so);
                }
                return;
            }
        InputStream $in = null;
        try {
            String $reason = null;
            try {
                // Passing true requests a reply, so exceptions can come back. The same operation
                // name as the local path must be used.
                OutputStream $out = (OutputStream)this._request("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu", true);
                // Values are written in the declared parameter order. The server reads them in
                // that same order, so reordering these writes breaks the call. Each Class object
                // is looked up once and then cached in its static field.
                $out.write_value(namepath, (class$java$lang$String == null ? 
                (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
                $out.write_value(locale, (class$java$util$Locale == null ? 
                (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale));
                $out.write_value(parentNamepath, (class$java$lang$String == null ? 
                (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
                $out.write_value(title, (class$java$lang$String == null ? 
                (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
                $out.write_value(menu, (class$com$unify$nxj$controlcenter$data$ControlCenterMenu == null ? 
                (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")) : class$com$unify$nxj$controlcenter$data$ControlCenterMenu));
                this._invoke($out);
                return;
            } catch (ApplicationException ex) {
                $in = (InputStream)ex.getInputStream();
                $reason = $in.read_string();
                // The reply carries a repository id string before the value, and it selects which
                // exception type to read next. These ids must match the ones the server writes for
                // each declared exception, or the call ends in UnexpectedException.
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw (ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                    throw (ControlCenterResourceAlreadyExistsException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                    throw (ControlCenterLockTimeoutException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException);
                }
                // An application exception whose id matches none of the declared ones is reported
                // with its id as the message.
                throw new UnexpectedException($reason);
            } catch (RemarshalException ex) {
                // the request has to be sent again
                createControlCenterMenu(namepath, locale, parentNamepath, title, menu);
                return;
            } finally {
                // Releasing the reply stream in finally covers every path. On a normal return, $in
                // is still null.
                this._releaseReply($in);
            }
        } catch(SystemException ex) {
            // CORBA system exceptions, such as communication failures, are turned into the
            // matching RemoteException subclass for the caller.
            throw Util.mapSystemException(ex);
        }
    }

    /**
     * This method creates a data source from the descriptor. It uses the same local and remote
     * split as createControlCenterMenu, but with a plain, unmangled operation name because it is
     * not overloaded.
     */
    public void createDataSource(DataSourceDescriptor descriptor, Locale locale)
        throws RemoteException, ControlCenterAuthorizationException, ControlCenterResourceAlreadyExistsException, ControlCenterRestartException, ControlCenterException {
            if (Util.isLocal(this)) {
                // Here the operation name is just the method name. It must match what the
                // server-side tie expects.
                ServantObject so = this._servant_preinvoke("createDataSource", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB == null ? 
                            (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB);
                if (so == null) {
                    // With no local servant, the call starts over and is routed by isLocal again.
                    createDataSource(descriptor, locale);
                    return;
                }
                try {
                    // The descriptor and locale are copied so the servant cannot change the
                    // caller's objects.
                    Object copies[] = Util.copyObjects(new Object[] { descriptor, locale }, this._orb());
                    DataSourceDescriptor descriptor_copy= (DataSourceDescriptor)copies[0];
                    Locale locale_copy= (Locale)copies[1];
                    ((ControlCenterEJB)so.servant).createDataSource(descriptor_copy, locale_copy);
                } catch (Throwable ex) {
                    // The declared exceptions are checked in this order, with
                    // ControlCenterException last. If it is a supertype of the others, this order
                    // keeps the more specific types reachable.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException)exCopy;
                    if (exCopy instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException)
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException)exCopy;
                    throw Util.wrapException(exCopy);
                } finally {
                    // This runs even when the servant throws, so every preinvoke is balanced.
                    this._servant_postinvoke(so);
                }
                return;
            }
        InputStream $in = null;
        try {
            String $reason = null;
            try {
                OutputStream $out = (OutputStream)this._request("createDataSource", true);
                // The descriptor goes out first and the locale second. The server reads them in
                // the same order.
                $out.write_value(descriptor, (class$com$unify$nxj$datasource$DataSourceDescriptor == null ? 
                (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")) : class$com$unify$nxj$datasource$DataSourceDescriptor));
                $out.write_value(locale, (class$java$util$Locale == null ? 
                (class$java$util$Locale = class$("java.util.Locale")) : class$java$util$Locale));
                this._invoke($out);
                return;
            } catch (ApplicationException ex) {
                $in = (InputStream)ex.getInputStream();
                $reason = $in.read_string();
                // The repository ids are tested in the same order as the local path checks the
                // types.
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                    throw (ControlCenterAuthorizationException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                    throw (ControlCenterResourceAlreadyExistsException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRestartEx:1.0")) {
                    throw (ControlCenterRestartException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException);
                }
                if ($reason.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                    throw (ControlCenterException)$in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException == null ? 
                    (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")) : class$com$unify$nxj$controlcenter$ejb$ControlCenterException);
                }
                // An id outside the declared exception list ends up here.
                throw new UnexpectedException($reason);
            } catch (RemarshalException ex) {
                // the request has to be sent again
                createDataSource(descriptor, locale);
                return;
            } finally {
                this._releaseReply($in);
            }
        } catch(SystemException ex) {
            // This maps CORBA system failures to RemoteException subclasses.
            throw Util.mapSystemException(ex);
        }
    }

}
