package com.torrovo.nxj.controlcenter.ejb;
import com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap;
import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for ControlCenterEJBRemote. Each method either marshals its call over IIOP
 * to a remote object or, when the target shares this ORB, calls the servant directly. Both paths
 * raise the same declared exceptions.
 */
public class _ControlCenterEJBRemote_Stub extends Stub implements ControlCenterEJBRemote {
    /**
     * These Class fields are filled lazily on first use by class$. A null value means the class
     * has not been looked up yet. It never means a missing class.
     */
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

    public void updateControlCenterLocaleMap(String s, java.util.Locale locale, ControlCenterLocaleMap map, ControlCenterLocaleMap map1) throws java.rmi.RemoteException, ControlCenterException, ControlCenterLockTimeoutException, ControlCenterRereadAndVerifyException {
        try {
        if(!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    OutputStream $out = (OutputStream) _request("updateControlCenterLocaleMap", true);
                    $out.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    $out.write_value(map, class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null ? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
                    $out.write_value(map1, class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap != null ? class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap : (class$com$unify$nxj$controlcenter$data$ControlCenterLocaleMap = class$("com.torrovo.nxj.controlcenter.data.ControlCenterLocaleMap")));
                    _invoke($out);
                } catch(ApplicationException e) {
                    $in = (InputStream) e.getInputStream();
                    // An application exception reply starts with the repository id string. The id
                    // picks which declared exception type to unmarshal next. Ids end in "Ex"
                    // rather than "Exception", so they must match the server's mapping exactly.
                    String $id = $in.read_string();
                    if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                        throw (ControlCenterRereadAndVerifyException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    } else {
                        // Any repository id not declared for this operation comes back as an
                        // UnexpectedException carrying the id text.
                        throw new UnexpectedException($id);
                    }
                } catch(RemarshalException rm_ex) {
                    // The ORB asked for the request to be sent again. Recursion rebuilds the whole
                    // request from the original arguments, so nothing from the failed attempt is
                    // reused.
                    updateControlCenterLocaleMap(s, locale, map, map1);
                } finally {
                    // This runs on every path, including a successful reply where $in is still
                    // null. The reply stream taken from an ApplicationException must be returned
                    // to the ORB.
                    _releaseReply($in);
                }
            } catch(SystemException $ex) {
                // CORBA system exceptions are turned into RemoteException subclasses for RMI
                // callers.
                throw Util.mapSystemException($ex);
            }
        } else {
            // Local path: ask the ORB for the servant in this process. The ControlCenterEJB class
            // given here is the type the servant is expected to implement.
            ServantObject so = _servant_preinvoke("updateControlCenterLocaleMap", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(so == null) {
                // A null servant means the local shortcut is unavailable, for example because the
                // object moved. Calling this method again re-checks isLocal and may take the
                // remote path.
                updateControlCenterLocaleMap(s, locale, map, map1);
                return;
            }
            try {
                // The arguments are copied in one call so that shared references among them stay
                // shared. This gives the servant pass-by-value semantics, as over the wire, so
                // changes it makes to the maps cannot reach the caller's objects.
                Object[] copies = Util.copyObjects(new Object[]{s, locale, map, map1}, _orb());
                String s_copy = (String) copies[0];
                java.util.Locale locale_copy = (java.util.Locale) copies[1];
                ControlCenterLocaleMap map_copy = (ControlCenterLocaleMap) copies[2];
                ControlCenterLocaleMap map1_copy = (ControlCenterLocaleMap) copies[3];
                ((ControlCenterEJB) so.servant).updateControlCenterLocaleMap(s_copy, locale_copy, map_copy, map1_copy);
            } catch(Throwable ex) {
                // The exception is copied too, so the caller never holds an object graph owned by
                // the servant.
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                // The checks run in declaration order. If one declared exception extends another,
                // the first match wins.
                if(exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException) exCopy;
                }
                if(exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException) exCopy;
                }
                if(exCopy instanceof ControlCenterRereadAndVerifyException) {
                    throw (ControlCenterRereadAndVerifyException) exCopy;
                }
                // Any exception that is not declared, checked or not, is wrapped the way the
                // remote path would report it.
                throw Util.wrapException(exCopy);
            } finally {
                // Every successful preinvoke must be paired with a postinvoke, even when the
                // servant throws.
                _servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            // The outer catch passes every Throwable through rethrow$, so declared, runtime and
            // wrapped exceptions all leave by one route.
            throw rethrow$(undeclared$);
        }
    }

    public void updateControlCenterMenu(String s, java.util.Locale locale, String s1, ControlCenterMenu menu, ControlCenterMenu menu1, TargetControlDescriptor descriptor, TargetControlDescriptor descriptor1) throws java.rmi.RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, ControlCenterRereadAndVerifyException {
        try {
        if(!Util.isLocal(this)) {
            try {
                InputStream $in = null;
                try {
                    // The operation name is the mangled overloaded form. It encodes every
                    // parameter type, and Strings appear as CORBA_WStringValue. It must match the
                    // server's skeleton name exactly, and the local preinvoke below uses the same
                    // name.
                    OutputStream $out = (OutputStream) _request("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", true);
                    $out.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                    $out.write_value(s1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    $out.write_value(menu, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                    $out.write_value(menu1, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                    $out.write_value(descriptor, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                    $out.write_value(descriptor1, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                    _invoke($out);
                } catch(ApplicationException e) {
                    $in = (InputStream) e.getInputStream();
                    String $id = $in.read_string();
                    if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0")) {
                        throw (ControlCenterException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0")) {
                        throw (ControlCenterResourceNotFoundException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0")) {
                        throw (ControlCenterLockTimeoutException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0")) {
                        throw (ControlCenterResourceInUseException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")));
                    } else if($id.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0")) {
                        throw (ControlCenterRereadAndVerifyException) $in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                    } else {
                        throw new UnexpectedException($id);
                    }
                } catch(RemarshalException rm_ex) {
                    // Remarshal retries the whole call with the same seven arguments, in the same
                    // way as the locale map update.
                    updateControlCenterMenu(s, locale, s1, menu, menu1, descriptor, descriptor1);
                } finally {
                    _releaseReply($in);
                }
            } catch(SystemException $ex) {
                throw Util.mapSystemException($ex);
            }
        } else {
            // The overloaded operation name must be identical to the remote request name, so the
            // servant's method is resolved the same way on both paths.
            ServantObject so = _servant_preinvoke("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            if(so == null) {
                updateControlCenterMenu(s, locale, s1, menu, menu1, descriptor, descriptor1);
                return;
            }
            try {
                // The order of the copies follows the parameter order. Index 0 is s and index 6 is
                // descriptor1, and the casts below depend on that order.
                Object[] copies = Util.copyObjects(new Object[]{s, locale, s1, menu, menu1, descriptor, descriptor1}, _orb());
                String s_copy = (String) copies[0];
                java.util.Locale locale_copy = (java.util.Locale) copies[1];
                String s1_copy = (String) copies[2];
                ControlCenterMenu menu_copy = (ControlCenterMenu) copies[3];
                ControlCenterMenu menu1_copy = (ControlCenterMenu) copies[4];
                TargetControlDescriptor descriptor_copy = (TargetControlDescriptor) copies[5];
                TargetControlDescriptor descriptor1_copy = (TargetControlDescriptor) copies[6];
                ((ControlCenterEJB) so.servant).updateControlCenterMenu(s_copy, locale_copy, s1_copy, menu_copy, menu1_copy, descriptor_copy, descriptor1_copy);
            } catch(Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                // Five declared exceptions are checked here. Keep this list in step with the
                // throws clause and with the repository id branches in the remote path.
                if(exCopy instanceof ControlCenterException) {
                    throw (ControlCenterException) exCopy;
                }
                if(exCopy instanceof ControlCenterResourceNotFoundException) {
                    throw (ControlCenterResourceNotFoundException) exCopy;
                }
                if(exCopy instanceof ControlCenterLockTimeoutException) {
                    throw (ControlCenterLockTimeoutException) exCopy;
                }
                if(exCopy instanceof ControlCenterResourceInUseException) {
                    throw (ControlCenterResourceInUseException) exCopy;
                }
                if(exCopy instanceof ControlCenterRereadAndVerifyException) {
                    throw (ControlCenterRereadAndVerifyException) exCopy;
                }
                throw Util.wrapException(exCopy);
            } finally {
                _servant_postinvoke(so);
            }
        }
        } catch(Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
