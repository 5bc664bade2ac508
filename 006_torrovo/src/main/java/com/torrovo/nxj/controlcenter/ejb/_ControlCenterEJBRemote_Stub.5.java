package com.torrovo.nxj.controlcenter.ejb;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Client-side RMI-IIOP stub for ControlCenterEJBRemote. Each method either sends a CORBA request
 * when the target lives in another ORB or, when it is colocated, calls the servant directly while
 * keeping pass-by-value semantics by copying arguments and exceptions.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {

    public void createControlCenterMenu(java.lang.String menuName, java.util.Locale locale, java.lang.String menuCaption, java.lang.String http, com.torrovo.nxj.controlcenter.data.ControlCenterMenu menu)
            throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException, com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    OutputStream out;
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {

                        // Create output stream for request
                        out = (OutputStream) _request("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu", true);

                        // Marshall arguments into request
                        out.write_value(menuName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        out.write_value(menuCaption, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(http, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(menu, (class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null) ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                        // Invoke request
                        _invoke(out);

                    } catch (ApplicationException e) {

                        // Get application exception
                        in = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        // The reply stream starts with the exception's repository id, and the
                        // exception value follows it. The id must be read first.
                        String id = in.read_string();

                        // Map the repository id to the declared exception class
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        }
                        // UnexpectedException is a RemoteException, so an exception the stub does
                        // not know still reaches the caller in a declared form.
                        throw new java.rmi.UnexpectedException(id);

                    } catch (RemarshalException e) {
                        // The ORB signals with RemarshalException that the request must be sent
                        // again. The method calls itself with the same arguments, so the locality
                        // check is redone and the request is rebuilt from scratch. No retry limit
                        // is applied here.
                        createControlCenterMenu(menuName, locale, menuCaption, http, menu);
                    } finally {
                        // The reply is released on every path, including success, where in is
                        // still null.
                        _releaseReply(in);
                    }

                } catch (SystemException ex) {
                    // CORBA system errors are turned into RemoteException subclasses, as the
                    // remote interface declares.
                    throw Util.mapSystemException(ex);
                }

                // Local interface
            } else {
                // Get servant from super
                ServantObject so
                        = _servant_preinvoke("createControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    // A null servant means the local shortcut cannot be used for this call.
                    // Calling the method again re-runs Util.isLocal, so the call can fall through
                    // to the remote path.
                    createControlCenterMenu(menuName, locale, menuCaption, http, menu);
                    return;
                }
                try {

                    // Copy args
                    Object copy[] = Util.copyObjects(
                            new Object[]{menuName, locale, menuCaption, http, menu},
                            _orb());
                    menuName = (java.lang.String) copy[0];
                    locale = (java.util.Locale) copy[1];
                    menuCaption = (java.lang.String) copy[2];
                    http = (java.lang.String) copy[3];
                    menu = (com.torrovo.nxj.controlcenter.data.ControlCenterMenu) copy[4];

                    // Invoke on servant
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) so.servant).createControlCenterMenu(menuName, locale, menuCaption, http, menu);

                    // Throw appropriate application exception
                } catch (Throwable ex) {
                    // The exception is copied for the same reason as the arguments, so the caller
                    // gets its own instance, as a remote caller would.
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    // Checks run in declared order. If one of these exception types extends
                    // another, the earlier check wins.
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException) ex;
                    }
                    // Anything not declared is wrapped so that callers only see the declared
                    // checked exceptions or a RemoteException.
                    throw Util.wrapException(ex);
                } finally {
                    // This always pairs with _servant_preinvoke, even when the servant throws.
                    // Skipping it would leave the servant acquired.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            // Every throwable from both paths passes through rethrow$ before leaving the method.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same protocol as createControlCenterMenu, with a plain operation name and four declared
     * application exceptions.
     */
    public void createDataSource(com.torrovo.nxj.datasource.DataSourceDescriptor descriptor, java.util.Locale locale)
            throws java.rmi.RemoteException, com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException, com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException, com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException, com.torrovo.nxj.controlcenter.ejb.ControlCenterException {
        try {
            if (!Util.isLocal(this)) {
                try {
                    OutputStream out;
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try {

                        // Create output stream for request
                        out = (OutputStream) _request("createDataSource", true);

                        // Marshall arguments into request
                        out.write_value(descriptor, (class$com$unify$nxj$datasource$DataSourceDescriptor != null) ? class$com$unify$nxj$datasource$DataSourceDescriptor : (class$com$unify$nxj$datasource$DataSourceDescriptor = class$("com.torrovo.nxj.datasource.DataSourceDescriptor")));
                        out.write_value(locale, (class$java$util$Locale != null) ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        // Invoke request
                        _invoke(out);

                    } catch (ApplicationException e) {

                        // Get application exception
                        in = (org.omg.CORBA_2_3.portable.InputStream) e.getInputStream();
                        String id = in.read_string();

                        // Map the repository id to the declared exception class
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterAuthorizationEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterAuthorizationException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRestartEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRestartException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException")));
                        }
                        if (id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                            throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) in.read_value((class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        }
                        throw new java.rmi.UnexpectedException(id);

                    } catch (RemarshalException e) {
                        // Resend requested by the ORB. The whole call is retried, as in
                        // createControlCenterMenu.
                        createDataSource(descriptor, locale);
                    } finally {
                        _releaseReply(in);
                    }

                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                }

                // Local interface
            } else {
                // Get servant from super
                ServantObject so
                        = _servant_preinvoke("createDataSource", (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null) ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
                if (so == null) {
                    // With no local servant, the call goes through the method again so the
                    // locality check is repeated.
                    createDataSource(descriptor, locale);
                    return;
                }
                try {

                    // Copy args
                    Object copy[] = Util.copyObjects(
                            new Object[]{descriptor, locale},
                            _orb());
                    descriptor = (com.torrovo.nxj.datasource.DataSourceDescriptor) copy[0];
                    locale = (java.util.Locale) copy[1];

                    // Invoke on servant
                    ((com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB) so.servant).createDataSource(descriptor, locale);

                    // Throw appropriate application exception
                } catch (Throwable ex) {
                    ex = (Throwable) Util.copyObject(ex, _orb());
                    // Declared types are tested in order. If one of them extends another, the
                    // earlier test takes the exception.
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterAuthorizationException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterRestartException) ex;
                    }
                    if (ex instanceof com.torrovo.nxj.controlcenter.ejb.ControlCenterException) {
                        throw (com.torrovo.nxj.controlcenter.ejb.ControlCenterException) ex;
                    }
                    throw Util.wrapException(ex);
                } finally {
                    // This balances _servant_preinvoke whether the servant returns or throws.
                    _servant_postinvoke(so);
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Class references are cached lazily. Null means the class has not been looked up yet, and the
     * ternary expressions above fill these fields on first use.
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
}
