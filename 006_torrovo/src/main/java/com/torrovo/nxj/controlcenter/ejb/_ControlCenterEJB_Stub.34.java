package com.torrovo.nxj.controlcenter.ejb;

import com.torrovo.nxj.controlcenter.data.ControlCenterMenu;
import com.torrovo.nxj.controlcenter.data.TargetControlDescriptor;
import com.torrovo.nxj.controlcenter.pub.NXJRole;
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
 * Client stub for ControlCenterEJB over RMI-IIOP. Each method either marshals a remote request or,
 * when the servant shares this ORB, calls it directly with copied arguments so callers keep
 * pass-by-value semantics either way.
 */
public class _ControlCenterEJB_Stub extends Stub implements ControlCenterEJB
{
    /**
     * Lazily filled Class caches used by write_value, read_value and _servant_preinvoke. A null
     * field is resolved through class$ on first use and stored, so later calls skip the lookup.
     */
    static Class class$java$util$Locale; 
    static Class class$java$lang$String; 
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB; 
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException; 
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterException; 
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException; 
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException; 
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException; 
    static Class class$com$unify$nxj$controlcenter$data$ControlCenterMenu; 
    static Class class$com$unify$nxj$controlcenter$data$TargetControlDescriptor; 
    static Class class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException; 
    static Class class$com$unify$nxj$controlcenter$pub$NXJRole; 

    /**
     * Remote or local invocation of updateControlCenterMenu. Declared application exceptions reach
     * the caller as their own types, CORBA system exceptions become RemoteException subtypes, and
     * anything else goes through rethrow$.
     */
    public void updateControlCenterMenu(String s, Locale locale, String s1, String s2, ControlCenterMenu controlcentermenu, ControlCenterMenu controlcentermenu1, TargetControlDescriptor targetcontroldescriptor, TargetControlDescriptor targetcontroldescriptor1)
        throws RemoteException, ControlCenterException, ControlCenterResourceNotFoundException, ControlCenterResourceAlreadyExistsException, ControlCenterLockTimeoutException, ControlCenterResourceInUseException, 
            ControlCenterRereadAndVerifyException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try
                    {
                        // The operation name carries every parameter type because the remote
                        // interface overloads this method. It must match the skeleton's name
                        // exactly or the server will not find the operation.
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", true);
                        // Arguments are written in declaration order, and the server reads them in
                        // that same order. Swapping two writes of the same type, such as s1 and s2
                        // or the two menus, still marshals cleanly but passes the values to the
                        // wrong parameters.
                        out.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        out.write_value(s1, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(s2, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(controlcentermenu, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                        out.write_value(controlcentermenu1, class$com$unify$nxj$controlcenter$data$ControlCenterMenu != null ? class$com$unify$nxj$controlcenter$data$ControlCenterMenu : (class$com$unify$nxj$controlcenter$data$ControlCenterMenu = class$("com.torrovo.nxj.controlcenter.data.ControlCenterMenu")));
                        out.write_value(targetcontroldescriptor, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                        out.write_value(targetcontroldescriptor1, class$com$unify$nxj$controlcenter$data$TargetControlDescriptor != null ? class$com$unify$nxj$controlcenter$data$TargetControlDescriptor : (class$com$unify$nxj$controlcenter$data$TargetControlDescriptor = class$("com.torrovo.nxj.controlcenter.data.TargetControlDescriptor")));
                        _invoke(out);
                    }
                    catch(ApplicationException examplAppEx)
                    {
                        in = (org.omg.CORBA_2_3.portable.InputStream)examplAppEx.getInputStream();
                        // The reply stream begins with the repository id of the thrown exception,
                        // and that id alone decides which Java type is read back. An id that
                        // matches none of the checks becomes an UnexpectedException carrying the
                        // id as its message.
                        String examplReposId = in.read_string();
                        if(examplReposId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        if(examplReposId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceNotFoundEx:1.0"))
                            throw (ControlCenterResourceNotFoundException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceNotFoundException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceNotFoundException")));
                        if(examplReposId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceAlreadyExistsEx:1.0"))
                            throw (ControlCenterResourceAlreadyExistsException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceAlreadyExistsException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceAlreadyExistsException")));
                        if(examplReposId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterLockTimeoutEx:1.0"))
                            throw (ControlCenterLockTimeoutException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterLockTimeoutException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterLockTimeoutException")));
                        if(examplReposId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterResourceInUseEx:1.0"))
                            throw (ControlCenterResourceInUseException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterResourceInUseException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterResourceInUseException")));
                        if(examplReposId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterRereadAndVerifyEx:1.0"))
                            throw (ControlCenterRereadAndVerifyException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterRereadAndVerifyException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterRereadAndVerifyException")));
                        throw new UnexpectedException(examplReposId);
                    }
                    catch(RemarshalException remarshalex) { updateControlCenterMenu(s, locale, s1, s2, controlcentermenu, controlcentermenu1, targetcontroldescriptor, targetcontroldescriptor1); } finally { _releaseReply(in); } return;
                }
                catch(SystemException ex) 
                {
                    // CORBA system exceptions are converted into java.rmi exceptions so callers
                    // only see the RemoteException family.
                    throw Util.mapSystemException(ex);
                }
            }
            // Co-located path: ask the ORB for the servant directly. The servant is expected to
            // implement ControlCenterEJB.
            ServantObject examplServantObj = _servant_preinvoke("updateControlCenterMenu__CORBA_WStringValue__java_util_Locale__CORBA_WStringValue__CORBA_WStringValue__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_ControlCenterMenu__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor__com_torrovo_nxj_controlcenter_data_TargetControlDescriptor", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // A null servant means a local call is not possible at the moment. Calling the method
            // again re-checks Util.isLocal and may take the remote path instead.
            if(examplServantObj == null)
            {
                updateControlCenterMenu(s, locale, s1, s2, controlcentermenu, controlcentermenu1, targetcontroldescriptor, targetcontroldescriptor1);
                return;
            }
            try
            {
                Object _args[] = new Object[8];
                _args[0] = s;
                _args[1] = locale;
                _args[2] = s1;
                _args[3] = s2;
                _args[4] = controlcentermenu;
                _args[5] = controlcentermenu1;
                _args[6] = targetcontroldescriptor;
                _args[7] = targetcontroldescriptor1;
                // The arguments are copied together so shared references between them are kept in
                // the copies. Without the copy the servant could change the caller's objects,
                // which a remote call never allows.
                _args = Util.copyObjects(_args, _orb());
                String s3 = (String)_args[0];
                Locale locale1 = (Locale)_args[1];
                String s4 = (String)_args[2];
                String s5 = (String)_args[3];
                ControlCenterMenu controlcentermenu2 = (ControlCenterMenu)_args[4];
                ControlCenterMenu controlcentermenu3 = (ControlCenterMenu)_args[5];
                TargetControlDescriptor targetcontroldescriptor2 = (TargetControlDescriptor)_args[6];
                TargetControlDescriptor targetcontroldescriptor3 = (TargetControlDescriptor)_args[7];
                ((ControlCenterEJB)examplServantObj.servant).updateControlCenterMenu(s3, locale1, s4, s5, controlcentermenu2, controlcentermenu3, targetcontroldescriptor2, targetcontroldescriptor3);
            }
            catch(Throwable ex)
            {
                // Exceptions are copied for the same reason before rethrowing, so the caller never
                // holds an object still reachable from the servant. The instanceof checks follow
                // the order of the throws clause. Anything not declared is wrapped by
                // Util.wrapException.
                Throwable t = (Throwable)Util.copyObject(ex, _orb());
                if(t instanceof ControlCenterException)
                    throw (ControlCenterException)t;
                if(t instanceof ControlCenterResourceNotFoundException)
                    throw (ControlCenterResourceNotFoundException)t;
                if(t instanceof ControlCenterResourceAlreadyExistsException)
                    throw (ControlCenterResourceAlreadyExistsException)t;
                if(t instanceof ControlCenterLockTimeoutException)
                    throw (ControlCenterLockTimeoutException)t;
                if(t instanceof ControlCenterResourceInUseException)
                    throw (ControlCenterResourceInUseException)t;
                if(t instanceof ControlCenterRereadAndVerifyException)
                    throw (ControlCenterRereadAndVerifyException)t;
                throw Util.wrapException(t);
            }
            finally
            {
                // Always pairs with _servant_preinvoke, even when the servant throws, so the ORB
                // can end the local call.
                _servant_postinvoke(examplServantObj);
            }
        }
        catch(Throwable undeclared$)
        {
            // Last-resort handler for every throwable raised above. rethrow$ decides which checked
            // types may pass through to the caller.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same remote and local dispatch pattern as updateControlCenterMenu. The only declared
     * application exception here is ControlCenterException.
     */
    public void updateControlCenterRole(String s, NXJRole nxjrole, Locale locale)
        throws RemoteException, ControlCenterException
    {
        try
        {
            if(!Util.isLocal(this))
            {
                try
                {
                    org.omg.CORBA_2_3.portable.InputStream in = null;
                    try
                    {
                        // This operation is not overloaded, so the plain method name is used as
                        // the operation name.
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request("updateControlCenterRole", true);
                        // The write order s, nxjrole, locale must match the parameter order the
                        // server reads back.
                        out.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        out.write_value(nxjrole, class$com$unify$nxj$controlcenter$pub$NXJRole != null ? class$com$unify$nxj$controlcenter$pub$NXJRole : (class$com$unify$nxj$controlcenter$pub$NXJRole = class$("com.torrovo.nxj.controlcenter.pub.NXJRole")));
                        out.write_value(locale, class$java$util$Locale != null ? class$java$util$Locale : (class$java$util$Locale = class$("java.util.Locale")));
                        _invoke(out);
                    }
                    catch(ApplicationException examplAppEx)
                    {
                        in = (org.omg.CORBA_2_3.portable.InputStream)examplAppEx.getInputStream();
                        // Only the ControlCenterException id is recognized. Any other id is
                        // reported as an UnexpectedException.
                        String examplReposId = in.read_string();
                        if(examplReposId.equals("IDL:com/torrovo/nxj/controlcenter/ejb/ControlCenterEx:1.0"))
                            throw (ControlCenterException)in.read_value(class$com$unify$nxj$controlcenter$ejb$ControlCenterException != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterException : (class$com$unify$nxj$controlcenter$ejb$ControlCenterException = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterException")));
                        throw new UnexpectedException(examplReposId);
                    }
                    catch(RemarshalException remarshalex) { updateControlCenterRole(s, nxjrole, locale); } finally { _releaseReply(in); } return;
                }
                catch(SystemException ex) 
                {
                    throw Util.mapSystemException(ex);
                }
            }
            ServantObject examplServantObj = _servant_preinvoke("updateControlCenterRole", class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB != null ? class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB : (class$com$unify$nxj$controlcenter$ejb$ControlCenterEJB = class$("com.torrovo.nxj.controlcenter.ejb.ControlCenterEJB")));
            // No servant is available locally, so the call is retried through the top-level
            // dispatch.
            if(examplServantObj == null)
            {
                updateControlCenterRole(s, nxjrole, locale);
                return;
            }
            try
            {
                Object _args[] = new Object[3];
                _args[0] = s;
                _args[1] = nxjrole;
                _args[2] = locale;
                // Copies the arguments so the servant cannot alias or change the caller's objects.
                _args = Util.copyObjects(_args, _orb());
                String s1 = (String)_args[0];
                NXJRole nxjrole1 = (NXJRole)_args[1];
                Locale locale1 = (Locale)_args[2];
                ((ControlCenterEJB)examplServantObj.servant).updateControlCenterRole(s1, nxjrole1, locale1);
            }
            catch(Throwable ex)
            {
                // Copies the exception before rethrowing. Anything other than
                // ControlCenterException is wrapped by Util.wrapException.
                Throwable t = (Throwable)Util.copyObject(ex, _orb());
                if(t instanceof ControlCenterException)
                    throw (ControlCenterException)t;
                else
                    throw Util.wrapException(t);
            }
            finally
            {
                _servant_postinvoke(examplServantObj);
            }
        }
        catch(Throwable undeclared$)
        {
            throw rethrow$(undeclared$);
        }
    }
}
